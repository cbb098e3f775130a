/*
 * Holds one past answer's question, codes, texts and photos; the adapter tests leave imageList
 * null for answers without photos.
 */
package datacontract;

import java.util.ArrayList;

/**
 * One answer of a past visit, as the server returns it. The type uses the same codes 0 to 5 as
 * SurveyResultItem.
 */
public class VisitSurveyResultItem {

    public String question;
    public int type;
    public int rating;
    public String answerText;
    public String multiChoiceAnswer;

    public ArrayList<VisitSurveyImageItem> imageList;

}
