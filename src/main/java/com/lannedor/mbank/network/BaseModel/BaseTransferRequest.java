package com.lannedor.mbank.network.BaseModel;

/**
 * Base of the transfer requests; it adds nothing to the authenticated BaseRequest.
 */
public class BaseTransferRequest extends BaseRequest {

    public BaseTransferRequest(Builder builder) {
        super(builder);
    }
}
