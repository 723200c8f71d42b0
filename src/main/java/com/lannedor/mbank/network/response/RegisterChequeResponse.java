/*
 * Reply of a cheque registration, carrying only the common fields.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;

public class RegisterChequeResponse extends BaseResponse {
}
