/*
 * Holds a store's id, name and coordinates, and parcels them as two strings followed by two
 * doubles.
 */
package datacontract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store with its location. The Parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
public class StoreItem implements Parcelable {

    public String id;
    /**
     * name is the text the store list shows and filters on, as the adapter tests expect.
     */
    public String name;

    public double latitude;
    public double longitude;

    /**
     * Unset coordinates stay at 0.0, so a store built here and never filled sits at latitude and
     * longitude zero.
     */
    public StoreItem() {
    }

    public StoreItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();

        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);

        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Parcel uses CREATOR to rebuild StoreItem objects and arrays of them.
     */
    public static Parcelable.Creator<StoreItem> CREATOR = new Parcelable.Creator<StoreItem>() {

        @Override
        public StoreItem createFromParcel(Parcel source) {
            return new StoreItem(source);
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };

}
