/*
 * Registers a cheque drawn on a deposit, sent as JSON with its number, owner, amount, due date,
 * comment and a tracker id. The constructor is private, so callers fill a Builder and call
 * build(), which copies all seven builder fields through the setters; the builder itself can start
 * empty or from a base builder.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterChequeRequest extends BaseRequest {
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    /**
     * amount and dueDate are primitive longs: both are always in the JSON and read 0 when never
     * set, so an unset due date cannot be told apart from a zero one.
     */
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("deposit_number")
    @Expose
    private String depositNumber;
    /**
     * The value is sent as given; nothing here converts it or checks its unit or range.
     */
    @SerializedName("due_date")
    @Expose
    private long dueDate;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("owner")
    @Expose
    private String owner;

    /**
     * Copies values, not the builder, so later builder calls leave a built request unchanged.
     */
    private RegisterChequeRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setComment(builder.comment);
        setDepositNumber(builder.depositNumber);
        setDueDate(builder.dueDate);
        setNumber(builder.number);
        setOwner(builder.owner);
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private long amount;
        private String comment;
        private String depositNumber;
        private long dueDate;
        private String number;
        private String owner;

        public Builder() {
        }

        /**
         * Carries over the shared request settings from an existing base builder; the cheque
         * fields start null or 0.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder comment(String val) {
            comment = val;
            return this;
        }

        public Builder depositNumber(String val) {
            depositNumber = val;
            return this;
        }

        public Builder dueDate(long val) {
            dueDate = val;
            return this;
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder owner(String val) {
            owner = val;
            return this;
        }

        /**
         * No field is required: a builder with nothing set still builds, giving nulls and zeros.
         */
        public RegisterChequeRequest build() {
            return new RegisterChequeRequest(this);
        }
    }
}
