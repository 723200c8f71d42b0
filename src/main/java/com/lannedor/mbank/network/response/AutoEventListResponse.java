/*
 * Models a list of scheduled transfer events returned as JSON, split into two lists: regular
 * auto-transfer details and ACH auto transactions, each with its own total count. Gson fills the
 * outer object and builds the two inner types from the arrays under their SerializedName keys.
 * Beyond plain accessors, the ACH entries can derive a numeric id from their reference id and
 * order themselves by issue date, so callers can sort them with Collections.sort and key them by
 * number.
 */
package com.lannedor.mbank.network.response;

import android.support.annotation.NonNull;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AutoEventListResponse extends BaseResponse {

    /**
     * Record counts come straight from the JSON; nothing here checks them against the sizes of the
     * two lists, and either stays null if its key is absent.
     */
    @SerializedName("total_record")
    @Expose
    private Integer totalRecord;

    @SerializedName("ach_total_record")
    @Expose
    private Integer achTotalRecord;

    /**
     * Starts null and stays null if the key is missing, so callers must check before iterating;
     * the getter hands back the stored list object itself, not a copy.
     */
    @SerializedName("auto_transfer_detail_dtos")
    @Expose
    private List<AutoTransferDetailDto> autoTransferDetailDtos = null;
    /**
     * Same null-by-default rule as the list above; unlike it, no setter is declared.
     */
    @SerializedName("ach_auto_transaction_dtos")
    @Expose
    private List<AchAutoTransactionDto> achAutoTransactionDtos = null;

    public List<AutoTransferDetailDto> getAutoTransferDetailDtos() {
        return autoTransferDetailDtos;
    }

    public void setAutoTransferDetailDtos(List<AutoTransferDetailDto> autoTransferDetailDtos) {
        this.autoTransferDetailDtos = autoTransferDetailDtos;
    }

    public Integer getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(Integer totalRecord) {
        this.totalRecord = totalRecord;
    }

    public List<AchAutoTransactionDto> getAchAutoTransactionDtos() {
        return achAutoTransactionDtos;
    }

    public Integer getAchTotalRecord() {
        return achTotalRecord;
    }

    /**
     * One scheduled auto transfer with its source deposit, start, end and register dates held as
     * Long values, a status string and counters of failed, suspended, unprocessed and successful
     * runs. It is a non-static inner class, so each instance is tied to an enclosing
     * AutoEventListResponse.
     */
    public class AutoTransferDetailDto {

        /**
         * Boolean wrapper: null when absent, so unboxing it directly in a condition throws
         * NullPointerException.
         */
        @SerializedName("disable")
        @Expose
        private Boolean disable;
        @SerializedName("end_date")
        @Expose
        private Long endDate;
        /**
         * The four counters and transactionCount are independent Integer values from the server;
         * nothing here requires them to add up.
         */
        @SerializedName("failed_count")
        @Expose
        private Integer failedCount;
        @SerializedName("register_date")
        @Expose
        private Long registerDate;
        @SerializedName("serial")
        @Expose
        private String serial;
        @SerializedName("source_deposit_number")
        @Expose
        private String sourceDepositNumber;
        @SerializedName("start_date")
        @Expose
        private Long startDate;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("success_transaction_number")
        @Expose
        private Integer successTransactionNumber;
        @SerializedName("suspended_count")
        @Expose
        private Integer suspendedCount;
        @SerializedName("transaction_count")
        @Expose
        private Integer transactionCount;
        @SerializedName("un_processed_count")
        @Expose
        private Integer unProcessedCount;

        /**
         * No args constructor for use in serialization
         */
        public AutoTransferDetailDto() {
        }

        public Boolean getDisable() {
            return disable;
        }

        public void setDisable(Boolean disable) {
            this.disable = disable;
        }

        public Long getEndDate() {
            return endDate;
        }

        public void setEndDate(Long endDate) {
            this.endDate = endDate;
        }

        public Integer getFailedCount() {
            return failedCount;
        }

        public void setFailedCount(Integer failedCount) {
            this.failedCount = failedCount;
        }

        public Long getRegisterDate() {
            return registerDate;
        }

        public void setRegisterDate(Long registerDate) {
            this.registerDate = registerDate;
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

        public Long getStartDate() {
            return startDate;
        }

        public void setStartDate(Long startDate) {
            this.startDate = startDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Integer getSuccessTransactionNumber() {
            return successTransactionNumber;
        }

        public void setSuccessTransactionNumber(Integer successTransactionNumber) {
            this.successTransactionNumber = successTransactionNumber;
        }

        public Integer getSuspendedCount() {
            return suspendedCount;
        }

        public void setSuspendedCount(Integer suspendedCount) {
            this.suspendedCount = suspendedCount;
        }

        public Integer getTransactionCount() {
            return transactionCount;
        }

        public void setTransactionCount(Integer transactionCount) {
            this.transactionCount = transactionCount;
        }

        public Integer getUnProcessedCount() {
            return unProcessedCount;
        }

        public void setUnProcessedCount(Integer unProcessedCount) {
            this.unProcessedCount = unProcessedCount;
        }

    }


    /**
     * One ACH auto transaction; beyond its accessors it provides a numeric id built from the
     * reference id and a natural order by issue date.
     */
    public class AchAutoTransactionDto implements Comparable<AchAutoTransactionDto> {
        /**
         * Amount is an Integer, so it only holds values in int range and is null when the key is
         * absent.
         */
        @SerializedName("amount")
        @Expose
        private Integer amount;
        @SerializedName("cancelable")
        @Expose
        private Boolean cancelable;
        @SerializedName("changeable")
        @Expose
        private Boolean changeable;
        @SerializedName("currency")
        @Expose
        private String currency;
        @SerializedName("iban_number")
        @Expose
        private String ibanNumber;
        @SerializedName("iban_owner_name")
        @Expose
        private String ibanOwnerName;
        @SerializedName("issue_date")
        @Expose
        private Long issueDate;
        @SerializedName("reference_id")
        @Expose
        private String referenceId;
        /**
         * The four Boolean flags (cancelable, changeable, resumeable, suspendable) are read as
         * sent and stay null when missing.
         */
        @SerializedName("resumeable")
        @Expose
        private Boolean resumeable;
        @SerializedName("source_iban_number")
        @Expose
        private String sourceIbanNumber;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("suspendable")
        @Expose
        private Boolean suspendable;

        public Integer getAmount() {
            return amount;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public Boolean getCancelable() {
            return cancelable;
        }

        public void setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
        }

        public Boolean getChangeable() {
            return changeable;
        }

        public void setChangeable(Boolean changeable) {
            this.changeable = changeable;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getIbanNumber() {
            return ibanNumber;
        }

        public void setIbanNumber(String ibanNumber) {
            this.ibanNumber = ibanNumber;
        }

        public String getIbanOwnerName() {
            return ibanOwnerName;
        }

        public void setIbanOwnerName(String ibanOwnerName) {
            this.ibanOwnerName = ibanOwnerName;
        }

        public Long getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(Long issueDate) {
            this.issueDate = issueDate;
        }

        /**
         * Builds a Long by taking the first ten characters of referenceId, appending the decimal
         * digits of duplicate and parsing the result. For example referenceId "12345678909999"
         * with duplicate 3 gives "12345678903", so 12345678903L. It throws NullPointerException if
         * referenceId is null, StringIndexOutOfBoundsException if it has fewer than ten
         * characters, and NumberFormatException if the joined text is not a valid long, as with a
         * non-digit prefix, a negative duplicate that puts a minus sign mid-string, or a result
         * beyond Long.MAX_VALUE.
         */
        public Long getId(int duplicate) {
            return Long.parseLong(referenceId.substring(0, 10).concat(String.valueOf(duplicate)));
        }

        public String getReferenceId() {
            return referenceId;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public Boolean getResumeable() {
            return resumeable;
        }

        public void setResumeable(Boolean resumeable) {
            this.resumeable = resumeable;
        }

        public String getSourceIbanNumber() {
            return sourceIbanNumber;
        }

        public void setSourceIbanNumber(String sourceIbanNumber) {
            this.sourceIbanNumber = sourceIbanNumber;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Boolean getSuspendable() {
            return suspendable;
        }

        public void setSuspendable(Boolean suspendable) {
            this.suspendable = suspendable;
        }

        /**
         * Orders entries by issueDate ascending, so sorting puts the earliest first and equal
         * dates compare as 0. Both issue dates are unboxed for Long.compare, so a null issueDate
         * on either side throws NullPointerException.
         */
        @Override
        public int compareTo(@NonNull AchAutoTransactionDto achAutoTransactionDto) {
            return Long.compare(getIssueDate(), achAutoTransactionDto.getIssueDate());
        }
    }
}
