/*
 * Reply of a deposit statement: a list of entries, each with a transfer amount, a description and
 * a date, on top of the common fields.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class DepositStatementResponse extends BaseResponse {
    /**
     * The list starts out empty, so a reply without bean_clients yields no entries rather than
     * null.
     */
    @SerializedName("bean_clients")
    @Expose
    private List<BeanClient> beanClients = new ArrayList<>();

    public List<BeanClient> getBeanClients() {
        return beanClients;
    }

    /**
     * date is epoch milliseconds as digits; the amount is signed.
     */
    public static class BeanClient {
        /**
         * A primitive long, so a missing key reads as 0.
         */
        @SerializedName("transfer_amount")
        @Expose
        private long transferAmount;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * The date must be parsed into a number before use, and is null when the key is absent.
         */
        @SerializedName("date")
        @Expose
        private String date;

        public long getTransferAmount() {
            return transferAmount;
        }

        public String getDescription() {
            return description;
        }

        public String getDate() {
            return date;
        }
    }
}
