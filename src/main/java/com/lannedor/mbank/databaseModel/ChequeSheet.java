/*
 * Stores one cheque sheet as a SugarRecord: its amount, dates, description, number, status text
 * and the number of the cheque book it belongs to. The column constants let callers query by those
 * fields. A public Builder feeds a private constructor that applies each value through the
 * setters.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class ChequeSheet extends SugarRecord {
    public static final String DESCRIPTION_COLUMN = "DESCRIPTION";
    public static final String NUMBER_COLUMN = "NUMBER";
    public static final String CHEQUE_BOOK_LIST_NUMBER_COLUMN = "CHEQUE_BOOK_LIST_NUMBER";
    public static final String BALANCE_COLUMN = "BALANCE";
    public static final String STATUS_COLUMN = "STATUS";
    /**
     * A raw long with no conversion or sign check here.
     */
    private long balance;
    private long changeStatusDate;
    private String description;
    /**
     * The sheet number is kept as a String, while the book it belongs to is identified by a long.
     */
    private String number;
    private long registerChequeDate;
    /**
     * Status is free text with no enum check, so queries on STATUS_COLUMN must match the stored
     * text exactly.
     */
    private String status;
    private long chequeBookListNumber;

    /**
     * No-arg constructor that Sugar needs to create instances when it reads rows back.
     */
    public ChequeSheet() {
    }

    private ChequeSheet(Builder builder) {
        setBalance(builder.balance);
        setChangeStatusDate(builder.changeStatusDate);
        setDescription(builder.description);
        setNumber(builder.number);
        setChequeBookListNumber(chequeBookListNumber);
        setRegisterChequeDate(builder.registerChequeDate);
        setStatus(builder.status);
        // The builder's book number is applied here, after the other fields, so it is the value
        // the sheet keeps.
        setChequeBookListNumber(builder.chequeBookListNumber);
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getChangeStatusDate() {
        return changeStatusDate;
    }

    public void setChangeStatusDate(long changeStatusDate) {
        this.changeStatusDate = changeStatusDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getRegisterChequeDate() {
        return registerChequeDate;
    }

    public void setRegisterChequeDate(long registerChequeDate) {
        this.registerChequeDate = registerChequeDate;
    }

    public long getChequeBookListNumber() {
        return chequeBookListNumber;
    }

    public void setChequeBookListNumber(long chequeBookListNumber) {
        this.chequeBookListNumber = chequeBookListNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static final class Builder {
        private long balance;
        private long changeStatusDate;
        private String description;
        private String number;
        private long registerChequeDate;
        private String status;
        private long chequeBookListNumber;

        /**
         * Public, so callers create it with new ChequeSheet.Builder(); any field they leave unset
         * stays null or 0.
         */
        public Builder() {
        }

        public Builder balance(long val) {
            balance = val;
            return this;
        }

        public Builder changeStatusDate(long val) {
            changeStatusDate = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder chequeBookListNumber(long val) {
            chequeBookListNumber = val;
            return this;
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder registerChequeDate(long val) {
            registerChequeDate = val;
            return this;
        }

        public Builder status(String val) {
            status = val;
            return this;
        }

        /**
         * Each call returns a new, unsaved record; call save on it to persist it.
         */
        public ChequeSheet build() {
            return new ChequeSheet(this);
        }
    }
}
