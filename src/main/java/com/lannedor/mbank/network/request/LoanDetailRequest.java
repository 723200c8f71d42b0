/*
 * Asks for one loan's details, sent as JSON under the keys loan_number, has_detail and length. It
 * can only be made through Builder.build(), since the request's constructor is private and there
 * is no newBuilder(); the builder's public no-argument constructor serves instead.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanDetailRequest extends BaseRequest {
    @SerializedName("loan_number")
    @Expose
    private String loanNumber;
    /**
     * Boxed Integer rather than int, so an unset value stays null and, with Gson's defaults, is
     * left out of the JSON instead of being sent as 0.
     */
    @SerializedName("has_detail")
    @Expose
    private Integer hasDetail;
    @SerializedName("length")
    @Expose
    private Integer length;

    private LoanDetailRequest(Builder builder) {
        super(builder);
        setLoanNumber(builder.loanNumber);
        setHasDetail(builder.hasDetail);
        setLength(builder.length);
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public Integer getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(Integer hasDetail) {
        this.hasDetail = hasDetail;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String loanNumber;
        private Integer hasDetail;
        private Integer length;

        public Builder() {
        }

        /**
         * Passes an existing base builder to the parent so its shared request settings carry over;
         * the loan fields start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder loanNumber(String val) {
            loanNumber = val;
            return this;
        }

        public Builder hasDetail(Integer val) {
            hasDetail = val;
            return this;
        }

        public Builder length(Integer val) {
            length = val;
            return this;
        }

        public LoanDetailRequest build() {
            return new LoanDetailRequest(this);
        }
    }
}
