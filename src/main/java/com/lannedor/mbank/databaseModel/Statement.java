/*
 * Maps one account transaction (owning account id, date, signed amount, description) to a Sugar
 * ORM row. Its constructors build it from a plain set of values, from two network response bean
 * types, from a "#"-separated SMS text, or from a builder. Only the SMS path rescales the date.
 * The bean paths store the parsed date string unchanged.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.network.response.CardStatementResponse;
import com.lannedor.mbank.network.response.DepositStatementResponse;
import com.orm.SugarRecord;

public class Statement extends SugarRecord {

    public static final String ACCOUNT_ID_COLUMN = "ACCOUNT_ID";
    public static final String AMOUNT_COLUMN = "AMOUNT";
    public static final String TRANSACTION_DATE_COLUMN = "TRANSACTION_DATE";
    public static final String DESCRIPTION_COLUMN = "DESCRIPTION";

    private long accountId;
    private long transactionDate;
    private long amount;
    private String description;

    public Statement() {
    }

    public Statement(long accountId, long transactionDate, long amount, String description) {
        this.accountId = accountId;
        this.transactionDate = transactionDate;
        this.amount = amount;
        this.description = description;
    }

    /**
     * Long.parseLong throws NumberFormatException when the bean's date is null or not an integer,
     * so no record is built from it. The parsed value is stored without scaling.
     */
    public Statement(long accountId, DepositStatementResponse.BeanClient beanClient) {
        this.accountId = accountId;
        this.amount = beanClient.getTransferAmount();
        this.description = beanClient.getDescription();
        this.transactionDate = Long.parseLong(beanClient.getDate());
    }

    /**
     * Stores an empty description rather than null, so readers of card statements can skip a null
     * check.
     */
    public Statement(long accountId, CardStatementResponse.StatementBeanClient statementBeanClient) {
        this.accountId = accountId;
        this.transactionDate = Long.parseLong(statementBeanClient.getDate());
        this.amount = statementBeanClient.getAmount();
        this.description = "";
    }

    // SMS format: "<amount>#<unix seconds>"
    public Statement(long accountId, String smsStatement) {
        // Fields after the second "#" are ignored. Text without a "#" fails on data[1] with
        // ArrayIndexOutOfBoundsException. For example, "250000#1500000000" gives amount 250000 and
        // transactionDate 1500000000000, after the seconds are scaled to milliseconds.
        String[] data = smsStatement.split("#");
        this.accountId = accountId;
        this.amount = Long.parseLong(data[0]);
        this.transactionDate = Long.parseLong(data[1]) * 1000;
        this.description = "";
    }

    private Statement(Builder builder) {
        setAccountId(builder.accountId);
        setTransactionDate(builder.transactionDate);
        setAmount(builder.amount);
        setDescription(builder.description);
    }

    /**
     * Every setter is optional. Unset longs stay 0 and an unset description stays null, unlike the
     * card and SMS constructors, which use "".
     */
    public static final class Builder {
        private long accountId;
        private long transactionDate;
        private long amount;
        private String description;

        public Builder() {
        }

        public Builder accountId(long val) {
            accountId = val;
            return this;
        }

        public Builder transactionDate(long val) {
            transactionDate = val;
            return this;
        }

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Statement build() {
            return new Statement(this);
        }
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(long transactionDate) {
        this.transactionDate = transactionDate;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
