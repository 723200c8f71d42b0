/*
 * Holds the result of an institutional transfer as Gson decodes it: currency, institution title,
 * reference number, a document date and the source deposit balance. The two numeric fields are
 * primitive long, so a missing key reads as 0, while a missing string field stays null.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstitutionalTransferResponse extends BaseResponse {

    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * Arrives as a number and is stored as a long; nothing here converts it to a date type or
     * checks its unit.
     */
    @SerializedName("document_date")
    @Expose
    private long documentDate;
    @SerializedName("institution_title")
    @Expose
    private String institutionTitle;
    @SerializedName("reference_number")
    @Expose
    private String referenceNumber;
    /**
     * Reads as 0 when absent, which cannot be told apart from a real zero balance.
     */
    @SerializedName("source_deposit_balance")
    @Expose
    private long sourceDepositBalance;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(long documentDate) {
        this.documentDate = documentDate;
    }

    public String getInstitutionTitle() {
        return institutionTitle;
    }

    public void setInstitutionTitle(String institutionTitle) {
        this.institutionTitle = institutionTitle;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public long getSourceDepositBalance() {
        return sourceDepositBalance;
    }

    public void setSourceDepositBalance(long sourceDepositBalance) {
        this.sourceDepositBalance = sourceDepositBalance;
    }
}
