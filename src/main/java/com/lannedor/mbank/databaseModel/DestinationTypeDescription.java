/*
 * Holds one stored description of a destination type as a Sugar ORM record. Each record has a
 * display order, type and source codes, three strings, a floor, a ceiling and a code. It can also
 * be passed between Android components as a Parcelable and sorted. Instances come from the
 * no-argument constructor, the full-argument constructor, the Builder returned by newBuilder(), or
 * CREATOR rebuilding one from a Parcel. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. compareTo ranks instances by destinationOrder alone.
 */
package com.lannedor.mbank.databaseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class DestinationTypeDescription extends SugarRecord implements Parcelable, Comparable<DestinationTypeDescription> {

    public static final String DESTINATION_TYPE_ORDER_COLUMN = "DESTINATION_TYPE_ORDER";
    public static final String DESTINATION_TYPE_COLUMN = "DESTINATION_TYPE";
    public static final String DESTINATION_TYPE_SOURCE_COLUMN = "DESTINATION_TYPE_SOURCE";
    public static final String DESTINATION_TYPE_NAME_COLUMN = "DESTINATION_TYPE_NAME";
    public static final String DESTINATION_TYPE_DESCRIPTION_COLUMN = "DESTINATION_TYPE_DESCRIPTION";
    public static final String DESTINATION_TYPE_CEILING_COLUMN = "DESTINATION_TYPE_CEILING";
    public static final String DESTINATION_TYPE_FLOOR_COLUMN = "DESTINATION_TYPE_FLOOR";
    public static final String DESTINATION_TYPE_CODE_COLUMN = "DESTINATION_TYPE_CODE";

    /**
     * Android looks up this static field by the name CREATOR to unparcel the type.
     * createFromParcel hands the Parcel to the protected constructor, and newArray only allocates
     * an empty array of the requested size.
     */
    public static final Parcelable.Creator<DestinationTypeDescription> CREATOR = new Parcelable.Creator<DestinationTypeDescription>() {
        @Override
        public DestinationTypeDescription createFromParcel(Parcel in) {
            return new DestinationTypeDescription(in);
        }

        @Override
        public DestinationTypeDescription[] newArray(int size) {
            return new DestinationTypeDescription[size];
        }
    };

    @Ignore
    public static final int PAYA = 1001;
    @Ignore
    public static final int SATNA = 1002;

    /**
     * Sugar ORM saves these instance fields as columns. floor and ceiling are longs, while the
     * other numeric fields are ints.
     */
    private int destinationOrder;
    private int destinationType;
    private int sourceType;
    private String destinationTypeName;
    private String destinationTypeDescription;
    private String sourceTypeName;
    private long floor;
    private long ceiling;
    private int code;

    /**
     * Sugar ORM needs this public no-argument constructor to create instances when it loads rows,
     * and it then fills the fields from the columns.
     */
    public DestinationTypeDescription() {
    }

    public DestinationTypeDescription(int destinationOrder, int destinationType, int sourceType, String destinationTypeName, String destinationTypeDescription, String sourceTypeName, long floor, long ceiling, int code) {
        this.destinationOrder = destinationOrder;
        this.destinationType = destinationType;
        this.sourceType = sourceType;
        this.destinationTypeName = destinationTypeName;
        this.destinationTypeDescription = destinationTypeDescription;
        this.sourceTypeName = sourceTypeName;
        this.floor = floor;
        this.ceiling = ceiling;
        this.code = code;
    }

    /**
     * Copies each Builder value through the setters, so a value the Builder never received arrives
     * here as 0 or null.
     */
    private DestinationTypeDescription(Builder builder) {
        setDestinationOrder(builder.destinationOrder);
        setDestinationType(builder.destinationType);
        setSourceType(builder.sourceType);
        setDestinationTypeName(builder.destinationTypeName);
        setDestinationTypeDescription(builder.destinationTypeDescription);
        setSourceTypeName(builder.sourceTypeName);
        setFloor(builder.floor);
        setCeiling(builder.ceiling);
        setCode(builder.code);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three ints, three strings, two
     * longs, then one int. Parcel values carry no names, so swapping two reads, or adding a field
     * on only one side, silently shifts every later value.
     */
    protected DestinationTypeDescription(Parcel in) {
        destinationOrder = in.readInt();
        destinationType = in.readInt();
        sourceType = in.readInt();
        destinationTypeName = in.readString();
        destinationTypeDescription = in.readString();
        sourceTypeName = in.readString();
        floor = in.readLong();
        ceiling = in.readLong();
        code = in.readInt();
    }

    /**
     * Returns a fresh, empty Builder. The Builder constructor is private, so this is the only way
     * to get one.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public int getDestinationOrder() {
        return destinationOrder;
    }

    public void setDestinationOrder(int destinationOrder) {
        this.destinationOrder = destinationOrder;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getDestinationTypeName() {
        return destinationTypeName;
    }

    public void setDestinationTypeName(String destinationTypeName) {
        this.destinationTypeName = destinationTypeName;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public long getFloor() {
        return floor;
    }

    public void setFloor(long floor) {
        this.floor = floor;
    }

    public long getCeiling() {
        return ceiling;
    }

    public void setCeiling(long ceiling) {
        this.ceiling = ceiling;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public String getDestinationTypeDescription() {
        return destinationTypeDescription;
    }

    public void setDestinationTypeDescription(String destinationTypeDescription) {
        this.destinationTypeDescription = destinationTypeDescription;
    }

    public int getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    /**
     * Compares by destinationOrder alone, using subtraction. With this at 3 and another at 5 it
     * returns -2, so this sorts first. Equal orders return 0 whatever the other fields hold. A
     * null argument throws NullPointerException at the getter call.
     */
    @Override
    public int compareTo(DestinationTypeDescription another) {
        int compareQuantity = another.getDestinationOrder();
        return this.destinationOrder - compareQuantity;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only case this value flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same nine fields in the order the Parcel constructor reads them. The flags
     * argument is never consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(destinationOrder);
        dest.writeInt(destinationType);
        dest.writeInt(sourceType);
        dest.writeString(destinationTypeName);
        dest.writeString(destinationTypeDescription);
        dest.writeString(sourceTypeName);
        dest.writeLong(floor);
        dest.writeLong(ceiling);
        dest.writeInt(code);
    }

    /**
     * Collects values through chained calls that each return the same Builder. A Builder can be
     * reused, since each build() makes a new record from whatever values it holds at that moment.
     */
    public static final class Builder {
        private int destinationOrder;
        private int destinationType;
        private int sourceType;
        private String destinationTypeName;
        private String destinationTypeDescription;
        private String sourceTypeName;
        private long floor;
        private long ceiling;
        private int code;

        private Builder() {
        }

        public Builder destinationOrder(int val) {
            destinationOrder = val;
            return this;
        }

        public Builder destinationType(int val) {
            destinationType = val;
            return this;
        }

        public Builder sourceType(int val) {
            sourceType = val;
            return this;
        }

        public Builder destinationTypeName(String val) {
            destinationTypeName = val;
            return this;
        }

        public Builder destinationTypeDescription(String val) {
            destinationTypeDescription = val;
            return this;
        }

        public Builder sourceTypeName(String val) {
            sourceTypeName = val;
            return this;
        }

        public Builder floor(long val) {
            floor = val;
            return this;
        }

        public Builder ceiling(long val) {
            ceiling = val;
            return this;
        }

        public Builder code(int val) {
            code = val;
            return this;
        }

        public DestinationTypeDescription build() {
            return new DestinationTypeDescription(this);
        }
    }
}
