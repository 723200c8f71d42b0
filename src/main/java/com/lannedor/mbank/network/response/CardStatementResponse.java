/*
 * Reply of a card statement. Gson fills a list of entries, each with a date and an amount, on top
 * of the common fields.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Its session id replaces the stored general session id.
 */
public class CardStatementResponse extends BaseResponse {
    /**
     * The list starts out empty, so a reply without the key yields no entries rather than null.
     */
    @SerializedName("statement_bean_clients")
    @Expose
    private List<StatementBeanClient> statementBeanClients = new ArrayList<>();

    public List<StatementBeanClient> getStatementBeanClients() {
        return statementBeanClients;
    }

    /**
     * date is epoch milliseconds as digits.
     */
    public static class StatementBeanClient {
        @SerializedName("date")
        @Expose
        private String date;
        /**
         * A primitive long, so a missing amount reads as 0.
         */
        @SerializedName("amount")
        @Expose
        private long amount;

        /**
         * The date must be parsed, for example with Long.parseLong, before it can be used as a
         * time. A missing key gives null.
         */
        public String getDate() {
            return date;
        }

        public long getAmount() {
            return amount;
        }
    }
}
