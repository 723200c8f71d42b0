/*
 * Models a response that Gson builds from JSON. It holds a top-level list of per-deposit entries,
 * and each entry holds its own list of cheque books with cheque counts by status. Gson fills every
 * field through its @SerializedName key, so the getters and setters only pass values through.
 * Callers walk the nesting from ChequeBookListResponse to ChequeBookList to ChequeBook. Nothing
 * here checks or derives a value, so a missing key leaves an object field null and a numeric field
 * zero.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChequeBookListResponse extends BaseResponse {

    /**
     * Stays null when "cheque_book_list" is absent from the response, so callers must check for
     * null before iterating.
     */
    @SerializedName("cheque_book_list")
    @Expose
    private List<ChequeBookList> chequeBookList = null;

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every later
     * caller.
     */
    public List<ChequeBookList> getChequeBookList() {
        return chequeBookList;
    }

    public void setChequeBookList(List<ChequeBookList> chequeBookList) {
        this.chequeBookList = chequeBookList;
    }

    /**
     * One cheque book. It is a non-static inner class, so creating one in code needs an enclosing
     * instance, as in outer.new ChequeBook().
     */
    public class ChequeBook {

        /**
         * These int fields default to 0 when their key is missing, so a count of zero cannot be
         * told apart from an absent count.
         */
        @SerializedName("number")
        @Expose
        private int number;
        /**
         * Kept as the raw string from the response; nothing here parses or checks its format.
         */
        @SerializedName("issue_date")
        @Expose
        private String issueDate;
        @SerializedName("number_of_partial_cash_cheque")
        @Expose
        private int numberOfPartialCashCheque;
        @SerializedName("number_of_pass_cheque")
        @Expose
        private int numberOfPassCheque;
        @SerializedName("number_of_permanent_blocked_cheque")
        @Expose
        private int numberOfPermanentBlockedCheque;
        @SerializedName("number_of_reject_cheque")
        @Expose
        private int numberOfRejectCheque;
        @SerializedName("number_of_temporary_block_cheque")
        @Expose
        private int numberOfTemporaryBlockCheque;
        @SerializedName("number_of_unused_cheque")
        @Expose
        private int numberOfUnusedCheque;
        @SerializedName("page_count")
        @Expose
        private int pageCount;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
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

    }

    /**
     * Entry for one deposit that groups that deposit's cheque books under its deposit number; like
     * ChequeBook it is an inner class of the response.
     */
    public class ChequeBookList {

        @SerializedName("deposit_number")
        @Expose
        private String depositNumber;
        @SerializedName("session_id")
        @Expose
        private String sessionId;
        /**
         * Held as a String, unlike the int counts in ChequeBook, so a caller that needs a number
         * has to parse it and handle a null or non-numeric value.
         */
        @SerializedName("total_record")
        @Expose
        private String totalRecord;
        /**
         * Null when "cheque_books" is absent, the same as the outer list, so both levels need a
         * null check before looping.
         */
        @SerializedName("cheque_books")
        @Expose
        private List<ChequeBook> chequeBooks = null;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getTotalRecord() {
            return totalRecord;
        }

        public void setTotalRecord(String totalRecord) {
            this.totalRecord = totalRecord;
        }

        public String getDepositNumber() {
            return depositNumber;
        }

        public void setDepositNumber(String depositNumber) {
            this.depositNumber = depositNumber;
        }

        /**
         * Returns the stored list, not a copy.
         */
        public List<ChequeBook> getChequeBooks() {
            return chequeBooks;
        }

        public void setChequeBooks(List<ChequeBook> chequeBooks) {
            this.chequeBooks = chequeBooks;
        }

    }
}
