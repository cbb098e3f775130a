/*
 * Holds one survey photo's path, URI, description and encoded data, and parcels the four strings
 * in that order.
 */
package datacontract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo attached to a survey answer. imagePath is a local file path; imageData is filled with
 * the Base64 file contents only when the visit is posted.
 */
public class SurveyResultImageItem implements Parcelable {

    public String imagePath;
    public String imageUri;
    public String description;
    /**
     * Since imageData is parcelled too, an item parcelled after encoding carries the photo's whole
     * Base64 text with it.
     */
    public String imageData;

    public SurveyResultImageItem() {
    }

    /**
     * Reads the four strings in writeToParcel's order; any field never set comes back null.
     */
    public SurveyResultImageItem(Parcel in) {
        this.imagePath = in.readString();
        this.imageUri = in.readString();
        this.description = in.readString();
        this.imageData = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imagePath);
        dest.writeString(this.imageUri);
        dest.writeString(this.description);
        dest.writeString(this.imageData);
    }

    /**
     * SurveyResultItem uses this CREATOR to rebuild its imageList entries.
     */
    public static Parcelable.Creator<SurveyResultImageItem> CREATOR = new Parcelable.Creator<SurveyResultImageItem>() {

        @Override
        public SurveyResultImageItem createFromParcel(Parcel source) {
            return new SurveyResultImageItem(source);
        }

        @Override
        public SurveyResultImageItem[] newArray(int size) {
            return new SurveyResultImageItem[size];
        }
    };

}
