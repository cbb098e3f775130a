/*
 * Holds a past visit photo's path and description text.
 */
package datacontract;

/**
 * A photo of a past visit. imagePath is loaded as given, with no "file://" prefix.
 */
public class VisitSurveyImageItem {

    public String imagePath;
    public String description;

}
