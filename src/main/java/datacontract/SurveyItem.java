/*
 * Holds the choices of one multiple choice question and parcels nothing but that list.
 */
package datacontract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A survey question's choices.
 */
public class SurveyItem implements Parcelable {

    public ArrayList<MultiChoiceAnswerItem> answerList;

    public SurveyItem() {
    }

    public SurveyItem(Parcel in) {
        // answerList is always a non-null list after unparcelling.
        this.answerList = new ArrayList<>();
        // Entries come back through MultiChoiceAnswerItem.CREATOR, each as an id and answer pair.
        in.readTypedList(answerList, MultiChoiceAnswerItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This typed list is the whole parcel, so the Parcel constructor reads nothing before it.
        dest.writeTypedList(this.answerList);
    }

    public static Parcelable.Creator<SurveyItem> CREATOR = new Parcelable.Creator<SurveyItem>() {

        @Override
        public SurveyItem createFromParcel(Parcel source) {
            return new SurveyItem(source);
        }

        @Override
        public SurveyItem[] newArray(int size) {
            return new SurveyItem[size];
        }
    };

}
