/*
 * Holds a page of cheque sheets decoded by Gson, together with the total record count as a string.
 * Each ChequeSheet carries an amount, status, type, description, number and two date strings. Both
 * date getters return "0" in place of a missing value, so callers always get a non-null string
 * from them.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChequeListResponse extends BaseResponse {
    /**
     * Kept as a String; parse it before doing arithmetic with it.
     */
    @SerializedName("total_record")
    @Expose
    private String totalRecord;
    /**
     * Mapped from the key "cheque_sheet_beans"; null when that key is absent.
     */
    @SerializedName("cheque_sheet_beans")
    @Expose
    private List<ChequeSheet> chequeSheets = null;

    public String getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(String totalRecord) {
        this.totalRecord = totalRecord;
    }

    public List<ChequeSheet> getChequeSheets() {
        return chequeSheets;
    }

    public void setChequeSheets(List<ChequeSheet> chequeSheets) {
        this.chequeSheets = chequeSheets;
    }

    public class ChequeSheet {
        /**
         * Primitive long, so a missing "balance" key reads as 0.
         */
        @SerializedName("balance")
        @Expose
        private long balance;
        @SerializedName("change_status_date")
        @Expose
        private String changeStatusDate;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("number")
        @Expose
        private String number;
        @SerializedName("register_cheque_date")
        @Expose
        private String registerChequeDate;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("type")
        @Expose
        private String type;

        public long getBalance() {
            return balance;
        }

        /**
         * Takes an Integer and unboxes it into the long field. Passing null throws
         * NullPointerException, and values outside int range cannot be set through this method.
         */
        public void setBalance(Integer balance) {
            this.balance = balance;
        }

        /**
         * Substitutes "0" for a missing date so callers can parse or display it without a null
         * check. A caller cannot tell a missing date from one that arrived as "0".
         */
        public String getChangeStatusDate() {
            return changeStatusDate == null ? "0" : changeStatusDate;
        }

        public void setChangeStatusDate(String changeStatusDate) {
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

        /**
         * Uses the same "0" fallback as getChangeStatusDate.
         */
        public String getRegisterChequeDate() {
            return registerChequeDate == null ? "0" : registerChequeDate;
        }

        public void setRegisterChequeDate(String registerChequeDate) {
            this.registerChequeDate = registerChequeDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
