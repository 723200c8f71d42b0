/*
 * Reply of a loan payment, giving the document number and the balance after payment.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

public class PayLoanResponse extends BaseResponse {
    @SerializedName("document_number")
    @Expose
    private String documentNumber;
    /**
     * Boxed, so this is null when the reply has no balance; check it before unboxing.
     */
    @SerializedName("balance")
    @Expose
    private Long balance;

    public String getDocumentNumber() {
        return documentNumber;
    }

    public Long getBalance() {
        return balance;
    }
}
