/*
 * Carries a transfer request, identified by a tracker id, that moves an amount from a source
 * deposit to a destination IBAN for a named receiver. Gson writes each field under the snake_case
 * key on it. Instances come from the nested Builder, which extends the shared BaseRequest builder:
 * newBuilder() or Builder(BaseRequest.Builder) starts one, the chained calls fill the builder's
 * copies of the fields, and build() hands the builder to the private constructor, which copies
 * every value across. A public constructor also takes the values as arguments instead. Every field
 * stays changeable through its setter after construction.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RtgsNormalTransferRequest extends BaseRequest {

    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("destination_iban_number")
    @Expose
    private String destinationIbanNumber;

    @SerializedName("receiver_family")
    @Expose
    private String receiverFamily;

    @SerializedName("receiver_name")
    @Expose
    private String receiverName;
    @SerializedName("source_deposit_number")
    @Expose
    private String sourceDepositNumber;

    @SerializedName("description")
    @Expose
    private String description;


    /**
     * Takes the values as arguments and passes the builder only to the parent constructor, so
     * nothing stored in this builder's own fields is read here. Description is not assigned and
     * stays null until setDescription is called.
     */
    public RtgsNormalTransferRequest(Builder builder, String trackerId, long amount, String destinationIbanNumber, String receiverFamily, String receiverName, String sourceDepositNumber) {
        super(builder);

        this.trackerId = trackerId;
        this.amount = amount;
        this.destinationIbanNumber = destinationIbanNumber;
        this.receiverFamily = receiverFamily;
        this.receiverName = receiverName;
        this.sourceDepositNumber = sourceDepositNumber;
    }

    /**
     * Called only from Builder.build(). After the parent constructor has handled the shared part,
     * it copies all seven builder values through the public setters, description included.
     */
    private RtgsNormalTransferRequest(Builder builder){
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setDestinationIbanNumber(builder.destinationIbanNumber);
        setReceiverFamily(builder.receiverFamily);
        setReceiverName(builder.receiverName);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setDescription(builder.description);

    }

    public static final class Builder extends BaseRequest.Builder{
        private String trackerId;
        /**
         * This is a primitive, so an amount never set on the builder is sent as 0 rather than left
         * out.
         */
        private long amount;
        private String destinationIbanNumber;
        private String receiverFamily;
        private String receiverName;
        private String sourceDepositNumber;
        private String description;

        /**
         * The constructor is private, so outside code gets a fresh builder only through
         * newBuilder().
         */
        private Builder(){}

        /**
         * Starts from an existing shared builder by handing it to the parent builder constructor.
         * The transfer fields here all start unset.
         */
        public Builder(BaseRequest.Builder baseBuilder){super(baseBuilder);}

        public Builder trackerId(String val){
            trackerId = val;
            return this;
        }

        public Builder amount(long val){
            amount = val;
            return this;
        }

        public Builder destinationIbanNumber(String val){
            destinationIbanNumber = val;
            return this;
        }

        public Builder receiverFamily(String val){
            receiverFamily = val;
            return this;
        }

        public Builder receiverName(String val){
            receiverName = val;
            return this;
        }

        public Builder sourceDepositNumber(String val){
            sourceDepositNumber = val;
            return this;
        }

        public Builder description(String val){
            description = val;
            return this;
        }

        /**
         * Overrides the parent build() with a narrower return type, so a chain of calls ends in a
         * RtgsNormalTransferRequest without a cast.
         */
        @Override
        public RtgsNormalTransferRequest build(){
            return new RtgsNormalTransferRequest(this);
        }

    }

    public static Builder newBuilder(){
        return new Builder();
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

    public String getDestinationIbanNumber() {
        return destinationIbanNumber;
    }

    public void setDestinationIbanNumber(String destinationIbanNumber) {
        this.destinationIbanNumber = destinationIbanNumber;
    }


    public String getReceiverFamily() {
        return receiverFamily;
    }

    public void setReceiverFamily(String receiverFamily) {
        this.receiverFamily = receiverFamily;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
