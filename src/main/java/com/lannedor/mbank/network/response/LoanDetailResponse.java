/*
 * Models a loan's details as Gson decodes them: the amount, counts and totals of paid and unpaid
 * instalments, penalty, discount, and a list of LoanRow rows. Every top-level value has a boxed
 * type, so a key missing from the response leaves null, and callers must check before unboxing.
 * Each LoanRow keeps its pay date as a string and converts it when read. Because rows compare by
 * that date, a caller can sort loanRows with Collections.sort to put them in ascending date order.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoanDetailResponse extends BaseResponse {

    /**
     * Boxed Long; null if "amount" is absent, so unboxing it without a check throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("amount")
    private Long amount;
    @Expose
    @SerializedName("automatic_payment_account_number")
    private String automaticPaymentAccountNumber;
    /**
     * The three instalment counts come straight from the response. Nothing here relates them to
     * each other or checks them against the size of loanRows.
     */
    @Expose
    @SerializedName("count_of_matured_unpaid")
    private Integer countOfMaturedUnpaid;
    @Expose
    @SerializedName("count_of_paid")
    private Integer countOfPaid;
    @Expose
    @SerializedName("count_of_unpaid")
    private Integer countOfUnpaid;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("discount")
    private Integer discount;
    /**
     * Declared as ArrayList, so Gson fills it with an ArrayList; it stays null when "loan_rows" is
     * absent.
     */
    @Expose
    @SerializedName("loan_rows")
    private ArrayList<LoanRow> loanRows = null;
    @Expose
    @SerializedName("penalty")
    private Integer penalty;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("total_matured_unpaid_amount")
    private Long totalMaturedUnpaidAmount;
    @Expose
    @SerializedName("total_paid_amount")
    private Long totalPaidAmount;
    /**
     * Boxed Integer holding the server's record count; it is not derived from loanRows.
     */
    @Expose
    @SerializedName("total_record")
    private Integer totalRecord;
    @Expose
    @SerializedName("total_unpaid_amount")
    private Integer totalUnpaidAmount;

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getAutomaticPaymentAccountNumber() {
        return automaticPaymentAccountNumber;
    }

    public void setAutomaticPaymentAccountNumber(String automaticPaymentAccountNumber) {
        this.automaticPaymentAccountNumber = automaticPaymentAccountNumber;
    }

    public Integer getCountOfMaturedUnpaid() {
        return countOfMaturedUnpaid;
    }

    public void setCountOfMaturedUnpaid(Integer countOfMaturedUnpaid) {
        this.countOfMaturedUnpaid = countOfMaturedUnpaid;
    }

    public Integer getCountOfPaid() {
        return countOfPaid;
    }

    public void setCountOfPaid(Integer countOfPaid) {
        this.countOfPaid = countOfPaid;
    }

    public Integer getCountOfUnpaid() {
        return countOfUnpaid;
    }

    public void setCountOfUnpaid(Integer countOfUnpaid) {
        this.countOfUnpaid = countOfUnpaid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    /**
     * Returns the stored list itself, so sorting it in place also reorders what later calls to
     * this getter return.
     */
    public ArrayList<LoanRow> getLoanRows() {
        return loanRows;
    }

    public void setLoanRows(ArrayList<LoanRow> loanRows) {
        this.loanRows = loanRows;
    }

    public Integer getPenalty() {
        return penalty;
    }

    public void setPenalty(Integer penalty) {
        this.penalty = penalty;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getTotalMaturedUnpaidAmount() {
        return totalMaturedUnpaidAmount;
    }

    public void setTotalMaturedUnpaidAmount(Long totalMaturedUnpaidAmount) {
        this.totalMaturedUnpaidAmount = totalMaturedUnpaidAmount;
    }

    public Long getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public void setTotalPaidAmount(Long totalPaidAmount) {
        this.totalPaidAmount = totalPaidAmount;
    }

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

    public Integer getTotalUnpaidAmount() {
        return totalUnpaidAmount;
    }

    public void setTotalUnpaidAmount(Integer totalUnpaidAmount) {
        this.totalUnpaidAmount = totalUnpaidAmount;
    }

    /**
     * One instalment row. It is an inner class, so building one in code needs an enclosing
     * LoanDetailResponse. Its natural order is by pay date, through compareTo.
     */
    public class LoanRow implements Comparable<LoanRow> {

        @Expose
        @SerializedName("delay_day")
        private Integer delayDay;
        /**
         * Stored as the raw string from the response; getPayDate parses it again on every call.
         */
        @Expose
        @SerializedName("pay_date")
        private String payDate;
        @Expose
        @SerializedName("pay_status")
        private String payStatus;
        @Expose
        @SerializedName("payed_amount")
        private Long payedAmount;
        @Expose
        @SerializedName("penalty_amount")
        private Long penaltyAmount;
        @Expose
        @SerializedName("unpaid_amount")
        private Long unpaidAmount;

        public Integer getDelayDay() {
            return delayDay;
        }

        public void setDelayDay(Integer delayDay) {
            this.delayDay = delayDay;
        }

        /**
         * Parses the stored string as a decimal long on each call, so "12345" returns 12345L. A
         * null, empty or non-numeric value throws NumberFormatException, and that failure also
         * reaches compareTo and any sort of the rows.
         */
        public Long getPayDate() {
            return Long.parseLong(payDate);
        }

        /**
         * Accepts any string; the value is not checked until getPayDate is called.
         */
        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public Long getPayedAmount() {
            return payedAmount;
        }

        public void setPayedAmount(Long payedAmount) {
            this.payedAmount = payedAmount;
        }

        public Long getPenaltyAmount() {
            return penaltyAmount;
        }

        public void setPenaltyAmount(Long penaltyAmount) {
            this.penaltyAmount = penaltyAmount;
        }

        public Long getUnpaidAmount() {
            return unpaidAmount;
        }

        public void setUnpaidAmount(Long unpaidAmount) {
            this.unpaidAmount = unpaidAmount;
        }

        /**
         * Orders rows by ascending pay date with Long.compare, which avoids the overflow that
         * subtracting two longs could cause. For dates 200 and 150 it returns a positive value, so
         * the row dated 150 sorts first. Equal dates return 0, so a stable sort such as
         * Collections.sort keeps those rows in their original order.
         */
        @Override
        public int compareTo(LoanRow loanRow) {
            return Long.compare(getPayDate(), loanRow.getPayDate());
        }
    }
}
