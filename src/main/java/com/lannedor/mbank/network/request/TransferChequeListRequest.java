/*
 * Builds a Gson-serialized request for a cheque transfer list. It carries a length, an offset, a
 * list of deposit numbers, an include_status value and two ordering fields. The nested Builder is
 * opened with its public no-arg constructor or from a shared BaseRequest builder, and it gathers
 * the values. build() passes the builder to the private constructor, which copies each value
 * through a setter. There is no newBuilder() in this class, and the fields remain settable
 * afterwards.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TransferChequeListRequest extends BaseRequest {

    /**
     * This is a boxed Integer, so a length or offset never set stays null. With Gson's default
     * settings, null fields are left out of the JSON rather than written as 0.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("offset")
    @Expose
    private Integer offset;
    /**
     * The builder and the setter store the caller's list reference as it is. The request and the
     * caller therefore share one list, and later changes by either show up in the serialized body.
     */
    @SerializedName("deposit_number_list")
    @Expose
    private ArrayList<String> depositNumberList;
    @SerializedName("include_status")
    @Expose
    private String includeStatus;
    @SerializedName("order_method")
    @Expose
    private String orderMethod;

    @SerializedName("order_type")
    @Expose
    private String orderType;

    private TransferChequeListRequest(Builder builder){
        super(builder);

        setLength(builder.length);
        setOffset(builder.offset);
        setDepositNumberList(builder.depositNumberList);
        setIncludeStatus(builder.includeStatus);
        setOrderMethod(builder.orderMethod);
        setOrderType(builder.orderType);
    }

    public static final class Builder extends BaseRequest.Builder{

        private Integer length;
        private Integer offset;
        private ArrayList<String> depositNumberList;
        private String includeStatus;
        private String orderMethod;
        private String orderType;

        public Builder(){
            super();
        }

        public Builder(BaseRequest.Builder baseBuilder){super(baseBuilder);}

        public Builder length(Integer val){
            length = val;
            return this;
        }

        public Builder offset(Integer val){
            offset = val;
            return this;
        }

        public Builder depositNumberList(ArrayList<String> val){
            depositNumberList = val;
            return this;
        }

        public Builder includeStatus(String val){
            includeStatus = val;
            return this;
        }

        public Builder orderMethod(String val){
            orderMethod = val;
            return this;
        }

        public Builder orderType(String val){
            orderType = val;
            return this;
        }

        /**
         * Returns the concrete type, so no cast is needed at the end of a chain of builder calls.
         */
        @Override
        public TransferChequeListRequest build(){
            return new TransferChequeListRequest(this);
        }

    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    /**
     * Returns the stored ArrayList itself under the List type, so callers can change the request's
     * list through it.
     */
    public List<String> getDepositNumberList() {
        return depositNumberList;
    }

    public void setDepositNumberList(ArrayList<String> depositNumberList) {
        this.depositNumberList = depositNumberList;
    }

    public String getIncludeStatus() {
        return includeStatus;
    }

    public void setIncludeStatus(String includeStatus) {
        this.includeStatus = includeStatus;
    }

    public String getOrderMethod() {
        return orderMethod;
    }

    public void setOrderMethod(String orderMethod) {
        this.orderMethod = orderMethod;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
