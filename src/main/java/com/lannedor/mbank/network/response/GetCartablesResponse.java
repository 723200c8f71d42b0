/*
 * Wraps a list of CartableBean items read from the key "kartabl_beans", together with the total
 * record count. The no-argument constructor lets Gson create an instance and fill it by
 * reflection, and the two-argument constructor sets both fields at once.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCartablesResponse extends BaseResponse {
    /**
     * Boxed Long, so the value is null rather than 0 when "total_records" is missing.
     */
    @Expose
    @SerializedName("total_records")
    private Long totalRecord;
    @Expose
    @SerializedName("kartabl_beans")
    private List<CartableBean> cartablBeen;

    public GetCartablesResponse() {
    }

    public GetCartablesResponse(Long totalRecord, List<CartableBean> cartablBeen) {
        this.totalRecord = totalRecord;
        this.cartablBeen = cartablBeen;
    }

    public Long getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(Long totalRecord) {
        this.totalRecord = totalRecord;
    }

    public List<CartableBean> getCartablBeen() {
        return cartablBeen;
    }

    public void setCartablBeen(List<CartableBean> cartablBeen) {
        this.cartablBeen = cartablBeen;
    }
}
