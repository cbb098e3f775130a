/*
 * Holds only the name of one form from a past visit.
 */
package datacontract;

/**
 * A survey form of a past visit, as the server lists it.
 */
public class VisitSurveyFormItem {

    public String name;

}
