/*
 * Holds a filled survey form's name with its answers, and parcels the name followed by the answer
 * list, so a whole form, answers and their photos included, travels as one Parcelable.
 */
package datacontract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A filled-in survey form of a visit with its answers.
 */
public class SurveyFormResultItem implements Parcelable {

    public String name;

    public ArrayList<SurveyResultItem> resultList;

    public SurveyFormResultItem() {
    }

    public SurveyFormResultItem(Parcel in) {
        this.name = in.readString();

        // resultList is always a non-null list after unparcelling.
        this.resultList = new ArrayList<>();
        // Each entry is rebuilt by SurveyResultItem.CREATOR, which in turn rebuilds that answer's
        // photo list.
        in.readTypedList(resultList, SurveyResultItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);

        // The list is written last, so any new field must be written and read before it on both
        // sides.
        dest.writeTypedList(this.resultList);
    }

    public static Parcelable.Creator<SurveyFormResultItem> CREATOR = new Parcelable.Creator<SurveyFormResultItem>() {

        @Override
        public SurveyFormResultItem createFromParcel(Parcel source) {
            return new SurveyFormResultItem(source);
        }

        @Override
        public SurveyFormResultItem[] newArray(int size) {
            return new SurveyFormResultItem[size];
        }
    };

}
