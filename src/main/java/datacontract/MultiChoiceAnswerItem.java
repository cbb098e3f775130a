/*
 * Carries one choice's id and text, and can be flattened into an Android Parcel and rebuilt from
 * it, which SurveyItem relies on for its choice list.
 */
package datacontract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a multiple choice question.
 */
public class MultiChoiceAnswerItem implements Parcelable {

    public String id;
    public String answer;

    public MultiChoiceAnswerItem() {
    }

    /**
     * Reads id and then answer, the order writeToParcel writes them; swapping either side would
     * mix up the two strings.
     */
    public MultiChoiceAnswerItem(Parcel in) {
        this.id = in.readString();
        this.answer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.answer);
    }

    /**
     * Parcel uses CREATOR to rebuild single items and arrays, as SurveyItem's readTypedList does.
     */
    public static Parcelable.Creator<MultiChoiceAnswerItem> CREATOR = new Parcelable.Creator<MultiChoiceAnswerItem>() {

        @Override
        public MultiChoiceAnswerItem createFromParcel(Parcel source) {
            return new MultiChoiceAnswerItem(source);
        }

        @Override
        public MultiChoiceAnswerItem[] newArray(int size) {
            return new MultiChoiceAnswerItem[size];
        }
    };

}
