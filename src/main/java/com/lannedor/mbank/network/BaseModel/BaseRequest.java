/*
 * Builds the authentication part of a request. A Builder collects optional session, username,
 * password, CVV2, expiry and PIN values, and building creates a BaseRequest that keeps them in an
 * Auth object. The constructor also writes the non-null values as a small JSON object, encrypts it
 * through AES.crypto and stores the result in the serialized eauth field. Subclasses use the
 * protected helpers to append the same credentials to SMS text.
 */
package com.lannedor.mbank.network.BaseModel;

import com.lannedor.mbank.util.AES;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import javax.crypto.spec.SecretKeySpec;

public class BaseRequest {
    /**
     * Credential values read by the SMS helpers below.
     */
    private Auth auth;
    /**
     * Separator placed before every field in the SMS credential strings.
     */
    public static char smsSeparator = ',';
    @SerializedName("eauth")
    @Expose
    private String eauth;

    public BaseRequest(Builder builder) {

        Auth.Builder authBuilder = new Auth.Builder();
        authBuilder.sessionId(builder.getSessionId());
        authBuilder.username(builder.getUsername());
        authBuilder.password(builder.getPassword());
        authBuilder.cvv2(builder.getCvv2());
        authBuilder.expireDate(builder.getExpireDate());
        authBuilder.pin(builder.getPin());
        auth = authBuilder.build();

        // Each non-null field adds a "key":"value" pair with a trailing comma. Pin comes last and
        // has no comma, so the strip below only matters when pin is null. For example, with only
        // sessionId abc the text is {"session_id":"abc", and the strip turns it into
        // {"session_id":"abc"}; with nothing set the result is {}.
        String data = "{";
        data += builder.getSessionId() != null ? "\"session_id\":\"" + jsonEscape(builder.getSessionId()) + "\"," : "";
        data += builder.getUsername() != null ? "\"username\":\"" + jsonEscape(builder.getUsername()) + "\"," : "";
        data += builder.getPassword() != null ? "\"password\":\"" + jsonEscape(builder.getPassword()) + "\"," : "";
        data += builder.getCvv2() != null ? "\"cvv2\":\"" + jsonEscape(builder.getCvv2()) + "\"," : "";
        data += builder.getExpireDate() != null ? "\"exp_date\":\"" + jsonEscape(builder.getExpireDate()) + "\"," : "";
        data += builder.getPin() != null ? "\"pin\":\"" + jsonEscape(builder.getPin()) + "\"" : "";
        if (data.endsWith(","))
            data = data.substring(0, data.length() - 1);
        data += "}";

        // The encrypted text becomes eauth, and a null result from AES.crypto is stored as an
        // empty string so the field is never null.
        String value = AES.crypto(new SecretKeySpec("AES_KEY_16_CHARS".getBytes(), "AES"), data, false);
        if (value == null) value = "";
        eauth = value;
    }

    // escapes backslashes and quotes so a value cannot break out of its JSON string
    private static String jsonEscape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Deposit SMS auth is separator, username, separator, password, so username u and password p
     * give ,u,p; a null field is written as the text null.
     */
    protected String getDepositSmsAuth() {
        return smsSeparator + auth.getUsername() + smsSeparator + auth.getPassword();
    }

    /**
     * Card SMS auth in the order expiry date, CVV2, PIN, each preceded by the separator.
     */
    protected String getCardSmsAuth() {
        return smsSeparator + auth.getExpireDate() + smsSeparator + auth.getCvv2() + smsSeparator + auth.getPin();
    }

    public static class Builder {
        private Auth auth;
        private String sessionId;
        private String username;
        private String password;
        private String cvv2;
        private String expireDate;
        private String pin;

        public Builder() {
        }

        /**
         * Copy constructor that takes over every credential field but not auth, so a new request
         * can start from another builder's values.
         */
        public Builder(Builder builder) {
            this.sessionId = builder.getSessionId();
            this.username = builder.getUsername();
            this.password = builder.getPassword();
            this.cvv2 = builder.getCvv2();
            this.expireDate = builder.getExpireDate();
            this.pin = builder.getPin();
        }

        public Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public Builder username(String val) {
            username = val;
            return this;
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder cvv2(String val) {
            cvv2 = val;
            return this;
        }

        public Builder expireDate(String val) {
            expireDate = val;
            return this;
        }

        public Builder pin(String val) {
            pin = val;
            return this;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getCvv2() {
            return cvv2;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getPin() {
            return pin;
        }

        /**
         * Returns a new BaseRequest on each call, encrypted from the builder's values at that
         * moment.
         */
        public BaseRequest build() {

            Auth.Builder authBuilder = new Auth.Builder();
            authBuilder.sessionId(sessionId);
            authBuilder.username(username);
            authBuilder.password(password);
            authBuilder.cvv2(cvv2);
            authBuilder.expireDate(expireDate);
            authBuilder.pin(pin);
            auth = authBuilder.build();

            return new BaseRequest(this);
        }
    }
}
