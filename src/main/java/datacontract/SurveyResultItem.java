/*
 * Holds one answer to a survey question: its type and rating codes, the comment, the chosen answer
 * and any photos. Scalar fields are parcelled first and the photo list last, so a whole answer
 * with its pictures travels as one Parcelable inside SurveyFormResultItem.
 */
package datacontract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The answer to one survey question. The Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
public class SurveyResultItem implements Parcelable {

    public String id;
    public String question;
    /**
     * 0 rating, 1 rating with comment, 2 comment, 3 multiple choice, 4 choice with comment, 5
     * applicable switch with comment.
     */
    public int type;
    public String comment;
    /**
     * 0 to 3, -1 for NA; -2 and below mean no rating yet.
     */
    public int rating;
    public String answerId;
    /**
     * answer is the text the summary rows show for the multiple choice types 3 and 4, as the
     * adapter tests expect.
     */
    public String answer;

    public ArrayList<SurveyResultImageItem> imageList;

    /**
     * This constructor leaves rating at 0, which counts as a given score rather than no rating
     * yet; an unanswered item needs rating set to -2 or below.
     */
    public SurveyResultItem() {
    }

    public SurveyResultItem(Parcel in) {
        this.id = in.readString();
        this.question = in.readString();
        this.type = in.readInt();
        this.comment = in.readString();
        this.rating = in.readInt();
        this.answerId = in.readString();
        this.answer = in.readString();

        // imageList is always a non-null list after unparcelling.
        this.imageList = new ArrayList<>();
        // Each photo comes back through SurveyResultImageItem.CREATOR.
        in.readTypedList(imageList, SurveyResultImageItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.question);
        dest.writeInt(this.type);
        dest.writeString(this.comment);
        dest.writeInt(this.rating);
        dest.writeString(this.answerId);
        dest.writeString(this.answer);

        dest.writeTypedList(this.imageList);
    }

    public static Parcelable.Creator<SurveyResultItem> CREATOR = new Parcelable.Creator<SurveyResultItem>() {

        @Override
        public SurveyResultItem createFromParcel(Parcel source) {
            return new SurveyResultItem(source);
        }

        @Override
        public SurveyResultItem[] newArray(int size) {
            return new SurveyResultItem[size];
        }
    };

}
