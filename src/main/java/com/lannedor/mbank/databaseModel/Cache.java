package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

/**
 * Sugar ORM entity caching the owner name looked up for an account number. type holds an
 * AccountType name (CARD_SHETAB is stored as CARD).
 */
public class Cache extends SugarRecord {

    private String number;
    private String owner;
    private String type;

    /**
     * Sugar ORM needs a public no-argument constructor to build rows when loading them.
     */
    public Cache() {
    }

    private Cache(Builder builder) {
        number = builder.number;
        owner = builder.owner;
        type = builder.type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getOwner() {
        return owner;
    }

    public static final class Builder {
        private String number;
        private String owner;
        private String type;

        private Builder() {
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder owner(String val) {
            owner = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public Cache build() {
            return new Cache(this);
        }
    }
}
