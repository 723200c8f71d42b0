/*
 * Carries the status of auto transfers as parsed by Gson: a total record count and a list of
 * entries, each describing one transfer between a source and a destination deposit. The outer
 * class only wraps the list; each entry holds amounts, dates, a document number and a success flag
 * exactly as typed in its fields, with no conversion or validation.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AutoTransferStatusResponse extends BaseResponse {

    /**
     * Taken as sent; it is not derived from or checked against the list size, and stays null if
     * absent.
     */
    @SerializedName("total_record")
    @Expose
    private Integer totalRecord;
    /**
     * Null unless the response contains the key; the getter returns the stored list itself, so
     * changes made through it affect this object.
     */
    @SerializedName("auto_transfer_beans_list")
    @Expose
    private List<AutoTransferBeansList> autoTransferBeansList = null;

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

    public List<AutoTransferBeansList> getAutoTransferBeansList() {
        return autoTransferBeansList;
    }

    public void setAutoTransferBeansList(List<AutoTransferBeansList> autoTransferBeansList) {
        this.autoTransferBeansList = autoTransferBeansList;
    }


    /**
     * One transfer entry, declared as a non-static inner class, so an instance belongs to an
     * enclosing AutoTransferStatusResponse. Its fields mix wrapper types and strings as typed
     * below, and each is null when its key is absent.
     */
    public class AutoTransferBeansList {

        @SerializedName("auto_transfer_status")
        @Expose
        private String autoTransferStatus;
        @SerializedName("destination_deposit_number")
        @Expose
        private String destinationDepositNumber;
        @SerializedName("document_number")
        @Expose
        private String documentNumber;
        /**
         * Requested and transferred amounts are separate Integer values; nothing here compares
         * them or derives one from the other.
         */
        @SerializedName("requested_amount")
        @Expose
        private Integer requestedAmount;
        @SerializedName("serial")
        @Expose
        private String serial;
        @SerializedName("source_deposit_number")
        @Expose
        private String sourceDepositNumber;
        /**
         * Boolean wrapper, so a missing key yields null rather than false.
         */
        @SerializedName("successful")
        @Expose
        private Boolean successful;
        /**
         * Held as a String here, so callers that need a number must parse it and handle text that
         * is not numeric.
         */
        @SerializedName("transaction_count")
        @Expose
        private String transactionCount;
        /**
         * transactionDate is a Long while transferredDate below is a String, so the two cannot be
         * compared without converting one of them.
         */
        @SerializedName("transaction_date")
        @Expose
        private Long transactionDate;
        @SerializedName("transferred_amount")
        @Expose
        private Integer transferredAmount;
        @SerializedName("transferred_date")
        @Expose
        private String transferredDate;

        /**
         * No args constructor for use in serialization
         */
        public AutoTransferBeansList() {
        }

        public String getAutoTransferStatus() {
            return autoTransferStatus;
        }

        public void setAutoTransferStatus(String autoTransferStatus) {
            this.autoTransferStatus = autoTransferStatus;
        }

        public String getDestinationDepositNumber() {
            return destinationDepositNumber;
        }

        public void setDestinationDepositNumber(String destinationDepositNumber) {
            this.destinationDepositNumber = destinationDepositNumber;
        }

        public Integer getRequestedAmount() {
            return requestedAmount;
        }

        public void setRequestedAmount(Integer requestedAmount) {
            this.requestedAmount = requestedAmount;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getSourceDepositNumber() {
            return sourceDepositNumber;
        }

        public void setSourceDepositNumber(String sourceDepositNumber) {
            this.sourceDepositNumber = sourceDepositNumber;
        }

        public Boolean getSuccessful() {
            return successful;
        }

        public void setSuccessful(Boolean successful) {
            this.successful = successful;
        }

        public String getTransactionCount() {
            return transactionCount;
        }

        public void setTransactionCount(String transactionCount) {
            this.transactionCount = transactionCount;
        }

        public Long getTransactionDate() {
            return transactionDate;
        }

        public void setTransactionDate(Long transactionDate) {
            this.transactionDate = transactionDate;
        }

        public Integer getTransferredAmount() {
            return transferredAmount;
        }

        public void setTransferredAmount(Integer transferredAmount) {
            this.transferredAmount = transferredAmount;
        }

        public String getDocumentNumber() {
            return documentNumber;
        }

        public void setDocumentNumber(String documentNumber) {
            this.documentNumber = documentNumber;
        }

        public String getTransferredDate() {
            return transferredDate;
        }

        public void setTransferredDate(String transferredDate) {
            this.transferredDate = transferredDate;
        }

    }
}
