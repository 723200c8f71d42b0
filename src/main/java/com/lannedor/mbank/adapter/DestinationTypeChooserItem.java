/*
 * Pairs a DestinationTypeDescription with an enabled flag, so it can be passed through a Parcel
 * and sorted by the description's destination order.
 */
package com.lannedor.mbank.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.lannedor.mbank.databaseModel.DestinationTypeDescription;

public class DestinationTypeChooserItem implements Parcelable, Comparable<DestinationTypeChooserItem> {
    DestinationTypeDescription destination;
    boolean isEnable;

    public DestinationTypeChooserItem(DestinationTypeDescription destination, boolean isEnable) {
        this.destination = destination;
        this.isEnable = isEnable;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, the description first and then the
     * flag byte. Changing one side without the other corrupts restored items.
     */
    protected DestinationTypeChooserItem(Parcel in) {
        destination = in.readParcelable(DestinationTypeDescription.class.getClassLoader());
        // The flag travels as a byte: 1 for true, 0 for false, and any non-zero byte reads as
        // true.
        isEnable = in.readByte() != 0;
    }

    public static final Creator<DestinationTypeChooserItem> CREATOR = new Creator<DestinationTypeChooserItem>() {
        @Override
        public DestinationTypeChooserItem createFromParcel(Parcel in) {
            return new DestinationTypeChooserItem(in);
        }

        @Override
        public DestinationTypeChooserItem[] newArray(int size) {
            return new DestinationTypeChooserItem[size];
        }
    };

    public DestinationTypeDescription getDestination() {
        return destination;
    }

    public void setDestination(DestinationTypeDescription destination) {
        this.destination = destination;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    @Override
    public int compareTo(@NonNull DestinationTypeChooserItem compareChooserItem) {

        // Ascending order by destination order via subtraction. Example: this item has order 2 and
        // the other has 5, so 2 - 5 = -3 and this item sorts first. Equal orders give 0.
        int compareQuantity = compareChooserItem.getDestination().getDestinationOrder();
        return  (this.getDestination().getDestinationOrder() - compareQuantity);
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(destination, flags);
        dest.writeByte((byte) (isEnable ? 1 : 0));
    }
}
