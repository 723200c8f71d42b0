/*
 * Carries the JSON body for a filtered, paged list request. It holds a cif, a source deposit
 * number, a serial, start and end dates as Strings, minimum and maximum amounts, and offset and
 * length. A Builder gathers the values, and build() calls the private constructor. That
 * constructor passes the builder to the parent and then copies each field through its public
 * setter. Every field is a String or a boxed Integer, so any value that is not given stays null.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoEventListRequest extends BaseRequest {


    /**
     * With Gson's default settings, null fields are left out, so a filter that is not set is
     * simply not sent.
     */
    @SerializedName("cif")
    @Expose
    private String cif;
    /**
     * The dates are plain Strings. This class does not parse them, check their format, or check
     * that start_date comes before end_date.
     */
    @SerializedName("end_date")
    @Expose
    private String endDate;
    /**
     * offset and length are sent as given; no defaults or bounds are applied in this class.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    /**
     * The amount bounds are Integers, so they cannot hold values above Integer.MAX_VALUE, unlike
     * the long amounts in the transfer requests.
     */
    @SerializedName("max_amount")
    @Expose
    private Integer maxAmount;
    @SerializedName("min_mount")
    @Expose
    private Integer minMount;
    @SerializedName("offset")
    @Expose
    private Integer offset;
    @SerializedName("source_deposit_number")
    @Expose
    private String sourceDepositNumber;
    @SerializedName("serial")
    @Expose
    private String serial;
    @SerializedName("start_date")
    @Expose
    private String startDate;

    /**
     * The parent constructor runs first with the builder, and then each filter is copied through
     * its setter.
     */
    private AutoEventListRequest(Builder builder) {
        super(builder);
        setCif(builder.cif);
        setEndDate(builder.endDate);
        setLength(builder.length);
        setMaxAmount(builder.maxAmount);
        setMinMount(builder.minMount);
        setOffset(builder.offset);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setSerial(builder.serial);
        setStartDate(builder.startDate);
    }

    public String getCif() {
        return cif;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Integer maxAmount) {
        this.maxAmount = maxAmount;
    }

    public Integer getMinMount() {
        return minMount;
    }

    public void setMinMount(Integer minMount) {
        this.minMount = minMount;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public static final class Builder extends BaseRequest.Builder {

        private String cif;
        private String endDate;
        private Integer length;
        private Integer maxAmount;
        private Integer minMount;
        private Integer offset;
        private String sourceDepositNumber;
        private String serial;
        private String startDate;

        public Builder() {
        }

        /**
         * Starts from an existing base builder, which is handed to the parent constructor.
         */
        public Builder(BaseRequest.Builder val) {
            super(val);
        }

        public Builder cif(String val) {
            cif = val;
            return this;
        }

        public Builder endDate(String val) {
            endDate = val;
            return this;
        }

        public Builder length(Integer val) {
            length = val;
            return this;
        }

        public Builder maxAmount(Integer val) {
            maxAmount = val;
            return this;
        }

        public Builder minMount(Integer val) {
            minMount = val;
            return this;
        }

        public Builder offset(Integer val) {
            offset = val;
            return this;
        }

        public Builder sourceDepositNumber(String val) {
            sourceDepositNumber = val;
            return this;
        }

        public Builder serial(String val) {
            serial = val;
            return this;
        }

        public Builder startDate(String val) {
            startDate = val;
            return this;
        }

        /**
         * Each call returns a new request built from the builder's current values.
         */
        @Override
        public AutoEventListRequest build() {
            return new AutoEventListRequest(this);
        }
    }
}
