/*
 * Sugar ORM record that pairs a merchant id with a name; instances come either from the public
 * constructors or from a fluent builder obtained through newBuilder.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class Institute extends SugarRecord {

    /**
     * Column names that match the fields in upper snake case.
     */
    public static final String ID_COLUMN = "ID";
    public static final String MERCHANT_ID_COLUMN = "MERCHANT_ID";
    public static final String NAME_COLUMN = "NAME";
    private long merchantId;
    private String name;

    /**
     * No-argument constructor that Sugar ORM uses when loading rows.
     */
    public Institute() {
    }

    public Institute(long merchantId, String name) {
        this.merchantId = merchantId;
        this.name = name;
    }

    private Institute(final Builder builder) {
        setMerchantId(builder.merchantId);
        setName(builder.name);
    }

    /**
     * The Builder constructor is private, so this is the only way to get one; values left unset
     * stay 0 and null.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final class Builder {
        private long merchantId;
        private String name;

        private Builder() {
        }

        public Builder merchantId(long val) {
            merchantId = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Institute build() {
            return new Institute(this);
        }
    }
}
