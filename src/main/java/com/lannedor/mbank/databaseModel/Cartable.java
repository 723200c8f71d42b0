/*
 * Stores a cartable entry as a SugarRecord: its id, amount, source description, status, and the
 * whole server bean as a JSON string. Instances are usually made through newBuilder. The builder's
 * bean call serializes a CartableBean with Gson into extraData, and the private constructor then
 * copies each builder value through the setters.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.network.response.CartableBean;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class Cartable extends SugarRecord implements Serializable {

    @Ignore
    private static final String DESTINATION_DEP_NUM_JSON_KEY = "destination_deposit";
    @Ignore
    private static final String EXPIRATION_DATE_JSON_KEY = "expiration_date";
    @Ignore
    private static final String SOURCE_DEP_NUM_JSON_KEY = "source_deposit";
    @Ignore
    private static final String DESTINATION_DESC_JSON_KEY = "destination_comment";
    @Ignore
    private static final String CARTABLE_USER_JSON_KEY = "kartabl_user_beans";
    /**
     * Holds the Gson JSON of the CartableBean passed to Builder.bean, or null when bean was never
     * called.
     */
    private String extraData;
    private long amount;
    private String cartableId;
    private String sourceDescription;
    private CartableStatus status;

    public Cartable() {

    }

    /**
     * Copies the builder values through the setters; any builder field left unset arrives as null
     * or 0.
     */
    private Cartable(Builder builder) {
        setCartableId(builder.cartableId);
        setAmount(builder.amount);
        setSourceDescription(builder.sourceDescription);
        setStatus(builder.status);
        setExtraData(builder.extraData);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String data) {
        extraData =  data;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getCartableId() {
        return cartableId;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public void setSourceDescription(String sourceDescription) {
        this.sourceDescription = sourceDescription;
    }

    public CartableStatus getStatus() {
        return status;
    }

    public void setStatus(CartableStatus status) {
        this.status = status;
    }

    public static final class Builder {
        private String cartableId;
        private long amount;
        private String sourceDescription;
        private CartableStatus status;
        private String extraData;

        /**
         * The constructor is private, so newBuilder is the only way to get a builder.
         */
        private Builder() {
        }

        public Builder cartableId(String val) {
            cartableId = val;
            return this;
        }

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder sourceDescription(String val) {
            sourceDescription = val;
            return this;
        }

        public Builder status(CartableStatus val) {
            status = val;
            return this;
        }

        /**
         * Serializes at call time, so later changes to the bean do not reach extraData. A new Gson
         * instance is created on each call.
         */
        public Builder bean(CartableBean bean) {
            extraData = new Gson().toJson(bean);
            return this;
        }

        public Cartable build() {
            return new Cartable(this);
        }
    }
}
