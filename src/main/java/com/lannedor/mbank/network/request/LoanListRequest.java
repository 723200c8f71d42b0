/*
 * Queries a page of loans, filtered by title and status, as a JSON body. The request's constructor
 * is private, so a caller fills a Builder, either empty or seeded from a base builder, and calls
 * build(), which copies each field through the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanListRequest extends BaseRequest {
    /**
     * length and offset are boxed, so either may be left null to send no value under Gson's
     * defaults; nothing checks them, e.g. a negative offset is passed as is.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("offset")
    @Expose
    private Integer offset;
    @SerializedName("loan_title")
    @Expose
    private String loanTitle;
    /**
     * The JSON key is camel case, unlike the snake case keys beside it, and is sent exactly as
     * written; renaming it changes what the server receives.
     */
    @SerializedName("loanStatus")
    @Expose
    private String loanStatus;

    private LoanListRequest(Builder builder) {
        super(builder);
        setLength(builder.length);
        setOffset(builder.offset);
        setLoanTitle(builder.loanTitle);
        setLoanStatus(builder.loanStatus);
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public String getLoanTitle() {
        return loanTitle;
    }

    public void setLoanTitle(String loanTitle) {
        this.loanTitle = loanTitle;
    }

    public String getLoanStatus() {
        return loanStatus;
    }

    public void setLoanStatus(String loanStatus) {
        this.loanStatus = loanStatus;
    }

    public static final class Builder extends BaseRequest.Builder {
        private Integer length;
        private Integer offset;
        private String loanTitle;
        private String loanStatus;

        public Builder() {
        }

        /**
         * Carries the shared request settings over from an existing base builder; the four list
         * fields start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder length(Integer val) {
            length = val;
            return this;
        }

        public Builder offset(Integer val) {
            offset = val;
            return this;
        }

        public Builder loanTitle(String val) {
            loanTitle = val;
            return this;
        }

        public Builder loanStatus(String val) {
            loanStatus = val;
            return this;
        }

        public LoanListRequest build() {
            return new LoanListRequest(this);
        }
    }
}
