/*
 * Reply listing the user's deposits. Gson fills relatedDeposits with one RelatedDeposit per item,
 * alongside the common session and error fields.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AccountListResponse extends BaseResponse {
    /**
     * The empty initial list stays in place when the reply has no related_deposits key, so callers
     * can loop over it without a null check.
     */
    @SerializedName("related_deposits")
    @Expose
    private List<RelatedDeposit> relatedDeposits = new ArrayList<>();

    public List<RelatedDeposit> getRelatedDeposits() {
        return relatedDeposits;
    }

    /**
     * A deposit of the user: balance is digits in a string, group a DepositType name.
     */
    public static class RelatedDeposit {
        @SerializedName("deposit_number")
        @Expose
        private String depositNumber;
        @SerializedName("balance")
        @Expose
        private String balance;
        @SerializedName("iban")
        @Expose
        private String iban;
        @SerializedName("pan")
        @Expose
        private String pan;
        @SerializedName("group")
        @Expose
        private String group;
        /**
         * A primitive field, so a missing key reads as false.
         */
        @SerializedName("multi_signature")
        @Expose
        private boolean multiSignature;

        public String getDepositNumber() {
            return depositNumber;
        }

        /**
         * The balance is a string and must be parsed before it is used in arithmetic. A missing
         * key gives null.
         */
        public String getBalance() {
            return balance;
        }

        public String getIban() {
            return iban;
        }

        public String getPan() {
            return pan;
        }

        public String getGroup() {
            return group;
        }

        public boolean isMultiSignature() {
            return multiSignature;
        }
    }
}
