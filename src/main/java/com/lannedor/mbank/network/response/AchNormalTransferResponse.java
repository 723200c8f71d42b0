/*
 * Holds the result of a normal ACH transfer as Gson reads it from JSON: the remaining balance plus
 * four identifier and status strings, on top of whatever BaseResponse carries. Each field maps to
 * the snake_case key in its SerializedName annotation and is read or written only through its
 * plain getter and setter.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AchNormalTransferResponse extends BaseResponse {
    /**
     * Boxed, so it stays null when the response omits the key instead of reading as zero.
     */
    @SerializedName("balance")
    @Expose
    private Long balance;
    @SerializedName("factor_number")
    @Expose
    private String factorNumber;
    @SerializedName("transfer_status")
    @Expose
    private String transferStatus;
    @SerializedName("transaction_status")
    @Expose
    private String transactionStatus;
    @SerializedName("reference_id")
    @Expose
    private String referenceId;

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public String getFactorNumber() {
        return factorNumber;
    }

    public void setFactorNumber(String factorNumber) {
        this.factorNumber = factorNumber;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }
}
