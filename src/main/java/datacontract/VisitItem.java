/*
 * Holds the data of one visit record and lets it be passed between Android components as a
 * Parcelable. That data is store identity and coordinates, start and end positions and times,
 * status, rating, comment and a list of form results. writeToParcel and the Parcel constructor
 * must handle the fields in the same order and with the same types, because a Parcel carries no
 * field names. Android rebuilds instances through CREATOR.
 */
package datacontract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VisitItem implements Parcelable {

    public String id;
    public String storeId;
    public String storeName;

    public double startLatitude;
    public double startLongitude;

    public double endLatitude;
    public double endLongitude;

    public String startTime;
    public String endTime;

    public int status;

    public int rating;
    public String comment;

    public double storeLatitude;
    public double storeLongitude;

    public ArrayList<SurveyFormResultItem> formList;

    public VisitItem() {
    }

    /**
     * Copies each field assigned below from item, which must not be null.
     */
    public VisitItem(VisitItem item) {
        this.id = item.id;
        this.storeId = item.storeId;
        this.storeName = item.storeName;

        this.startLatitude = item.startLatitude;
        this.startLongitude = item.startLongitude;

        this.endLatitude = item.endLatitude;
        this.endLongitude = item.endLongitude;

        this.startTime = item.startTime;
        this.endTime = item.endTime;

        this.status = item.status;

        this.rating = item.rating;
        this.comment = item.comment;
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, four doubles, two strings,
     * two ints, one string, two doubles, then the form list.
     */
    public VisitItem(Parcel in) {
        this.id = in.readString();
        this.storeId = in.readString();
        this.storeName = in.readString();

        this.startLatitude = in.readDouble();
        this.startLongitude = in.readDouble();

        this.endLatitude = in.readDouble();
        this.endLongitude = in.readDouble();

        this.startTime = in.readString();
        this.endTime = in.readString();

        this.status = in.readInt();

        this.rating = in.readInt();
        this.comment = in.readString();

        this.storeLatitude = in.readDouble();
        this.storeLongitude = in.readDouble();

        // readTypedList fills an existing list, so the list is created first; after unparceling,
        // formList is never null.
        this.formList = new ArrayList<>();
        in.readTypedList(formList, SurveyFormResultItem.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);

        dest.writeDouble(this.startLatitude);
        dest.writeDouble(this.startLongitude);

        dest.writeDouble(this.endLatitude);
        dest.writeDouble(this.endLongitude);

        dest.writeString(this.startTime);
        dest.writeString(this.endTime);

        dest.writeInt(this.status);

        dest.writeInt(this.rating);
        dest.writeString(this.comment);

        dest.writeDouble(this.storeLatitude);
        dest.writeDouble(this.storeLongitude);

        // Each form result is written by its own Parcelable code and read back through
        // SurveyFormResultItem.CREATOR.
        dest.writeTypedList(this.formList);
    }

    public static Parcelable.Creator<VisitItem> CREATOR = new Parcelable.Creator<VisitItem>() {

        @Override
        public VisitItem createFromParcel(Parcel source) {
            return new VisitItem(source);
        }

        @Override
        public VisitItem[] newArray(int size) {
            return new VisitItem[size];
        }
    };

}
