package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;

/**
 * Asks for the user's deposits and cards; the body is only the encrypted auth.
 */
public class AccountListRequest extends BaseRequest {

    private AccountListRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BaseRequest.Builder {

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @Override
        public AccountListRequest build() {
            return new AccountListRequest(this);
        }
    }
}
