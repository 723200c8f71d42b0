/*
 * Stores an error code paired with a description text as a Sugar ORM record. A record is made
 * either with the plain constructors or with the chained Builder returned by newBuilder(). Its
 * fields and column-name strings match those of ErrorSolution.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class ErrorCause extends SugarRecord {

    public static final String ERROR_CODE_COLUMN = "ERROR_CODE";
    public static final String DESCRIPTION_COLUMN = "DESCRIPTION";

    private int errorCode;
    private String description;

    /**
     * Sugar ORM uses this public no-argument constructor when it rebuilds records from rows.
     */
    public ErrorCause() {
    }

    public ErrorCause(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    private ErrorCause(Builder builder) {
        setErrorCode(builder.errorCode);
        setDescription(builder.description);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Builder values start at 0 and null, and build() passes them through the setters, so a
     * description that was never set stays null in the record.
     */
    public static final class Builder {
        private int errorCode;
        private String description;

        private Builder() {
        }

        public Builder errorCode(int val) {
            errorCode = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public ErrorCause build() {
            return new ErrorCause(this);
        }
    }
}
