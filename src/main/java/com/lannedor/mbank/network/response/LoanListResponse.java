/*
 * Reply of the loan list. Each LoanBean holds the loan's number, status, amount, remainder,
 * branch, begin and end dates, pay number and type, read straight from the JSON.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

import java.util.List;

public class LoanListResponse extends BaseResponse {
    /**
     * Unlike the other list replies, this field has no initializer, so a reply without loan_beans
     * leaves it null. Callers must check for null before looping.
     */
    @SerializedName("loan_beans")
    @Expose
    private List<LoanBean> loanBeans;

    public List<LoanBean> getLoanBeans() {
        return loanBeans;
    }

    /**
     * status is a LoanStatus name and type a LoanType name; dates are epoch milliseconds as digits.
     */
    public static class LoanBean {
        @SerializedName("loan_number")
        @Expose
        private String loanNumber;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * A primitive long, so a missing key reads as 0.
         */
        @SerializedName("amount")
        @Expose
        private long amount;
        /**
         * Boxed, so this is null when the reply has no remainder, and it must be checked before
         * unboxing.
         */
        @SerializedName("loan_remainder")
        @Expose
        private Long loanRemainder;
        @SerializedName("branch_code")
        @Expose
        private String branchCode;
        @SerializedName("branch_name")
        @Expose
        private String branchName;
        /**
         * The begin and end dates are strings and must be parsed before use; each is null when its
         * key is absent.
         */
        @SerializedName("begin_date")
        @Expose
        private String beginDate;
        @SerializedName("end_date")
        @Expose
        private String endDate;
        /**
         * A primitive int, so a missing key reads as 0.
         */
        @SerializedName("pay_number")
        @Expose
        private int payNumber;
        @SerializedName("type")
        @Expose
        private String type;

        public String getLoanNumber() {
            return loanNumber;
        }

        public String getStatus() {
            return status;
        }

        public long getAmount() {
            return amount;
        }

        public Long getLoanRemainder() {
            return loanRemainder;
        }

        public String getBranchCode() {
            return branchCode;
        }

        public String getBranchName() {
            return branchName;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public int getPayNumber() {
            return payNumber;
        }

        public String getType() {
            return type;
        }
    }
}
