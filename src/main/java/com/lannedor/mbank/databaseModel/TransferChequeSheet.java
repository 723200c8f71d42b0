/*
 * Stores one cheque sheet as a Sugar ORM row: three dates, an amount, the drawing deposit, the
 * payee's bank and deposit, the sheet number, and two enum fields for status and type. Objects
 * come from the no-argument constructor, which Sugar also needs to load rows, or from the nested
 * builder. The builder's private constructor routes each value through the public setters. The
 * class has no validation, so any combination of dates, status and type can be stored.
 */
package com.lannedor.mbank.databaseModel;

import com.lannedor.mbank.enums.TransferChequeStatus;
import com.lannedor.mbank.enums.TransferChequeType;
import com.orm.SugarRecord;

public class TransferChequeSheet extends SugarRecord {

    /**
     * These column names are the upper-snake forms Sugar derives from the number, deviseeBank and
     * amount fields. Renaming one of those fields also changes the column a query with these
     * constants must hit.
     */
    public static final String NUMBER_COLUMN = "NUMBER";
    public static final String DEVISEE_BANK_COLUMN = "DEVISEE_BANK";
    public static final String AMOUNT_COLUMN = "AMOUNT";

    /**
     * The three dates are plain longs with no unit enforced here. A date never set stays 0, so
     * readers need to treat 0 as "no date" and not as a real time.
     */
    private long dueDate;
    private long registerDate;
    private long passDate;
    private long amount;
    private String depositNumber;
    private String deviseeBank;
    /**
     * Kept apart from deviseeBank, so the bank label and its code can be set and queried
     * separately.
     */
    private String deviseeBankCode;
    private String deviseeDepositNumber;
    private String number;
    private TransferChequeStatus status;
    private TransferChequeType type;

    public TransferChequeSheet() {
    }

    /**
     * Copies all eleven builder values through the setters. Values the builder never received
     * arrive as 0 for the longs and null for the strings and enums.
     */
    private TransferChequeSheet(Builder builder) {
        setAmount(builder.amount);
        setDueDate(builder.dueDate);
        setPassDate(builder.passDate);
        setRegisterDate(builder.registerDate);
        setDepositNumber(builder.depositNumber);
        setDeviseeBank(builder.deviseeBank);
        setDeviseeBankCode(builder.deviseeBankCode);
        setDeviseeDepositNumber(builder.deviseeDepositNumber);
        setNumber(builder.number);
        setStatus(builder.status);
        setType(builder.type);
    }


    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public long getPassDate() {
        return passDate;
    }

    public void setPassDate(long passDate) {
        this.passDate = passDate;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(long registerDate) {
        this.registerDate = registerDate;
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public String getDeviseeBank() {
        return deviseeBank;
    }

    public void setDeviseeBank(String deviseeBank) {
        this.deviseeBank = deviseeBank;
    }

    public String getDeviseeBankCode() {
        return deviseeBankCode;
    }

    public void setDeviseeBankCode(String deviseeBankCode) {
        this.deviseeBankCode = deviseeBankCode;
    }

    public String getDeviseeDepositNumber() {
        return deviseeDepositNumber;
    }

    public void setDeviseeDepositNumber(String deviseeDepositNumber) {
        this.deviseeDepositNumber = deviseeDepositNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public TransferChequeStatus getStatus() {
        return status;
    }

    /**
     * Changes status with no check against the current value, so callers must enforce any allowed
     * order of status changes.
     */
    public void setStatus(TransferChequeStatus status) {
        this.status = status;
    }

    public TransferChequeType getType() {
        return type;
    }

    public void setType(TransferChequeType type) {
        this.type = type;
    }

    /**
     * Every method is optional and returns the same builder for chaining. Calling a method twice
     * keeps only the last value.
     */
    public static final class Builder {
        private long dueDate;
        private long registerDate;
        private long passDate;
        private long amount;
        private String depositNumber;
        private String deviseeBank;
        private String deviseeBankCode;
        private String deviseeDepositNumber;
        private String number;
        private TransferChequeStatus status;
        private TransferChequeType type;

        public Builder() {
        }

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder dueDate(long val) {
            dueDate = val;
            return this;
        }

        /**
         * Can be left unset for a sheet that has not passed yet; its passDate then stays 0.
         */
        public Builder passDate(long val) {
            passDate = val;
            return this;
        }

        public Builder registerDate(long val) {
            registerDate = val;
            return this;
        }

        public Builder depositNumber(String val) {
            depositNumber = val;
            return this;
        }

        public Builder deviseeBank(String val) {
            deviseeBank = val;
            return this;
        }

        public Builder deviseeBankCode(String val) {
            deviseeBankCode = val;
            return this;
        }

        public Builder deviseeDepositNumber(String val) {
            deviseeDepositNumber = val;
            return this;
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder status(TransferChequeStatus val) {
            status = val;
            return this;
        }

        public Builder type(TransferChequeType val) {
            type = val;
            return this;
        }

        /**
         * Each call returns a new unsaved sheet from the builder's current values. The builder can
         * be reused, and the sheet reaches the database only after SugarRecord's save().
         */
        public TransferChequeSheet build() {
            return new TransferChequeSheet(this);
        }
    }
}
