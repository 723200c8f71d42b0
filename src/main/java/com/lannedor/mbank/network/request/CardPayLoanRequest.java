/*
 * Loan repayment request paid from a card. As JSON it carries the amount, loan number and pan; as
 * SMS, getSmsRequest packs an operation code, the amount and the loan number, followed by the
 * inherited card auth suffix. The private constructor copies the fields from the Builder, so
 * build() is the only way to create one.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardPayLoanRequest extends BaseRequest implements SmsRequest {
    @SerializedName("apply_amount")
    @Expose
    private Long applyAmount;
    @SerializedName("loan_number")
    @Expose
    private String loanNumber;
    @SerializedName("pan")
    @Expose
    private String pan;

    private CardPayLoanRequest(Builder builder) {
        super(builder);
        setApplyAmount(builder.applyAmount);
        setLoanNumber(builder.loanNumber);
        setPan(builder.pan);
    }

    public Long getApplyAmount() {
        return applyAmount;
    }

    public void setApplyAmount(Long applyAmount) {
        this.applyAmount = applyAmount;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    /**
     * For amount 5000 and loan number 123 the text is the CARD_LOAN ordinal, separator, 5000,
     * separator, 123, then getCardSmsAuth(). A null amount or loan number is appended as the word
     * null, and the pan field is not part of this text.
     */
    public String getSmsRequest() {
        StringBuilder s = new StringBuilder("");
        s.append(SmsOperation.CARD_LOAN.ordinal()
        ).append(smsSeparator
        ).append(applyAmount
        ).append(smsSeparator
        ).append(loanNumber
        ).append(getCardSmsAuth()
        );

        return s.toString();
    }

    public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {

    }

    public static final class Builder extends BaseRequest.Builder {
        private Long applyAmount;
        private String loanNumber;
        private String pan;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }


        public Builder applyAmount(Long val) {
            applyAmount = val;
            return this;
        }

        public Builder loanNumber(String val) {
            loanNumber = val;
            return this;
        }

        public Builder pan(String val) {
            pan = val;
            return this;
        }

        public CardPayLoanRequest build() {
            return new CardPayLoanRequest(this);
        }
    }
}
