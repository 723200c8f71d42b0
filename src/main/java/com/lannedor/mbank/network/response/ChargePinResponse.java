/*
 * Holds a charge PIN result from JSON: the pin, its serial and the balance, on top of BaseResponse
 * fields, with setters and chaining with-methods.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChargePinResponse extends BaseResponse {
    @SerializedName("pin")
    @Expose
    private String pin;

    @SerializedName("serial")
    @Expose
    private String serial;

    @SerializedName("balance")
    @Expose
    private Long balance;


    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public ChargePinResponse withPin(String pin) {
        this.pin = pin;
        return this;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public ChargePinResponse withSerial(String serial) {
        this.serial = serial;
        return this;
    }

    public Long getBalance() {
        return balance;
    }

    /**
     * This Long overload of setPin writes balance, not pin; Java picks the overload by argument
     * type, so a Long argument changes balance and a String changes pin. withPin(Long) below does
     * the same and returns this.
     */
    public void setPin(Long balance) {
        this.balance = balance;
    }

    public ChargePinResponse withPin(Long balance) {
        this.balance = balance;
        return this;
    }

}
