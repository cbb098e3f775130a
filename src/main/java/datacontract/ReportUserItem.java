/*
 * Holds one user's name and can be written to a Parcel as that single string.
 */
package datacontract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user in the reports search.
 */
public class ReportUserItem implements Parcelable {

    public String name;

    public ReportUserItem() {
    }

    /**
     * Reads the one string writeToParcel writes; a null name comes back as null.
     */
    public ReportUserItem(Parcel in) {
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    /**
     * CREATOR lets Parcel rebuild single items and arrays of them.
     */
    public static Parcelable.Creator<ReportUserItem> CREATOR = new Parcelable.Creator<ReportUserItem>() {

        @Override
        public ReportUserItem createFromParcel(Parcel source) {
            return new ReportUserItem(source);
        }

        @Override
        public ReportUserItem[] newArray(int size) {
            return new ReportUserItem[size];
        }
    };

}
