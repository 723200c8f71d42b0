/*
 * Stores a single tip text as a Sugar ORM row, created either directly or through its builder.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class Tip extends SugarRecord {

    public static final String PEOPLE_ID_COLUMN = "PEOPLE_ID";

    private String tipText;

    public Tip() {
    }

    public Tip(String tipText) {
        this.tipText = tipText;
    }

    private Tip(Builder builder) {
        tipText = builder.tipText;
    }


    /**
     * The class has no setter, so in code the text is fixed by whichever constructor or builder
     * created the object.
     */
    public String getTipText() {
        return tipText;
    }


    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private String tipText;

        public Builder() {
        }

        public Builder tipText(String val) {
            tipText = val;
            return this;
        }

        public Tip build() {
            return new Tip(this);
        }
    }
}
