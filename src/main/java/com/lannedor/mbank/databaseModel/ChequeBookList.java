/*
 * Stores one cheque book as a SugarRecord: its number, issue date, page count, account id, and a
 * count of cheques in each state (partial cash, passed, permanently blocked, rejected, temporarily
 * blocked, unused). A public Builder collects the values, and build passes the builder to a
 * private constructor that applies each value through the setters. Nothing here checks that the
 * state counts add up to pageCount, or that any value is non-negative.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

public class ChequeBookList extends SugarRecord {

    /**
     * Column name for the number field, for Sugar queries that look up a book by its number.
     */
    public static final String NUMBER_COLUMN = "NUMBER";
    /**
     * Held as a long, the same type ChequeSheet uses in chequeBookListNumber to refer to a book.
     */
    private long number;
    /**
     * Stored as a raw long, with no conversion or validation in this class.
     */
    private long issueDate;
    private int numberOfPartialCashCheque;
    private int numberOfPassCheque;
    private int numberOfPermanentBlockedCheque;
    private int numberOfRejectCheque;
    private int numberOfTemporaryBlockCheque;
    private int numberOfUnusedCheque;
    private int pageCount;
    /**
     * A raw long with no lookup or existence check in this class.
     */
    private long accountId;


    /**
     * No-arg constructor that Sugar needs to create instances when it reads rows back.
     */
    public ChequeBookList() {

    }

    /**
     * Copies every builder field; any field the caller did not set stays 0.
     */
    private ChequeBookList(Builder builder) {
        setNumber(builder.number);
        setIssueDate(builder.issueDate);
        setAccountId(builder.accountId);
        setNumberOfPartialCashCheque(builder.numberOfPartialCashCheque);
        setNumberOfPassCheque(builder.numberOfPassCheque);
        setNumberOfPermanentBlockedCheque(builder.numberOfPermanentBlockedCheque);
        setNumberOfRejectCheque(builder.numberOfRejectCheque);
        setNumberOfTemporaryBlockCheque(builder.numberOfTemporaryBlockCheque);
        setNumberOfUnusedCheque(builder.numberOfUnusedCheque);
        setPageCount(builder.pageCount);
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public long getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(long issueDate) {
        this.issueDate = issueDate;
    }

    public int getNumberOfPartialCashCheque() {
        return numberOfPartialCashCheque;
    }

    public void setNumberOfPartialCashCheque(int numberOfPartialCashCheque) {
        this.numberOfPartialCashCheque = numberOfPartialCashCheque;
    }

    public int getNumberOfPassCheque() {
        return numberOfPassCheque;
    }

    public void setNumberOfPassCheque(int numberOfPassCheque) {
        this.numberOfPassCheque = numberOfPassCheque;
    }

    public int getNumberOfPermanentBlockedCheque() {
        return numberOfPermanentBlockedCheque;
    }

    public void setNumberOfPermanentBlockedCheque(int numberOfPermanentBlockedCheque) {
        this.numberOfPermanentBlockedCheque = numberOfPermanentBlockedCheque;
    }

    public int getNumberOfRejectCheque() {
        return numberOfRejectCheque;
    }

    public void setNumberOfRejectCheque(int numberOfRejectCheque) {
        this.numberOfRejectCheque = numberOfRejectCheque;
    }

    public int getNumberOfTemporaryBlockCheque() {
        return numberOfTemporaryBlockCheque;
    }

    public void setNumberOfTemporaryBlockCheque(int numberOfTemporaryBlockCheque) {
        this.numberOfTemporaryBlockCheque = numberOfTemporaryBlockCheque;
    }

    public int getNumberOfUnusedCheque() {
        return numberOfUnusedCheque;
    }

    public void setNumberOfUnusedCheque(int numberOfUnusedCheque) {
        this.numberOfUnusedCheque = numberOfUnusedCheque;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public static final class Builder {
        private long number;
        private long issueDate;
        private int numberOfPartialCashCheque;
        private int numberOfPassCheque;
        private int numberOfPermanentBlockedCheque;
        private int numberOfRejectCheque;
        private int numberOfTemporaryBlockCheque;
        private int numberOfUnusedCheque;
        private int pageCount;
        private long accountId;

        /**
         * Public, unlike Cartable's builder, so callers create it with new
         * ChequeBookList.Builder().
         */
        public Builder() {
        }

        public Builder number(long val) {
            number = val;
            return this;
        }

        public Builder issueDate(long val) {
            issueDate = val;
            return this;
        }

        public Builder accountId(long val) {
            accountId = val;
            return this;
        }

        public Builder numberOfPartialCashCheque(int val) {
            numberOfPartialCashCheque = val;
            return this;
        }

        public Builder numberOfPassCheque(int val) {
            numberOfPassCheque = val;
            return this;
        }

        public Builder numberOfPermanentBlockedCheque(int val) {
            numberOfPermanentBlockedCheque = val;
            return this;
        }

        public Builder numberOfRejectCheque(int val) {
            numberOfRejectCheque = val;
            return this;
        }

        public Builder numberOfTemporaryBlockCheque(int val) {
            numberOfTemporaryBlockCheque = val;
            return this;
        }

        public Builder numberOfUnusedCheque(int val) {
            numberOfUnusedCheque = val;
            return this;
        }

        public Builder pageCount(int val) {
            pageCount = val;
            return this;
        }

        /**
         * Each call returns a new, unsaved record; call save on it to persist it.
         */
        public ChequeBookList build() {
            return new ChequeBookList(this);
        }
    }
}
