/*
 * Immutable credential holder built through Auth.Builder. Each builder setter stores one field and
 * returns the builder for chaining, and build() copies all six values into final fields. Changing
 * the builder afterwards therefore never alters an Auth that was already built.
 */
package com.lannedor.mbank.network.BaseModel;

/**
 * The plain credentials of a request. Only their encrypted form (BaseRequest eauth) is sent.
 */
public class Auth {
    private final String sessionId;
    private final String username;
    private final String password;
    private final String cvv2;
    private final String expireDate;
    private final String pin;

    /**
     * Private, so build() is the only way to create an Auth; the same Builder can be reused to
     * make further Auth objects without affecting earlier ones.
     */
    private Auth(Builder builder) {
        sessionId = builder.sessionId;
        username = builder.username;
        password = builder.password;
        cvv2 = builder.cvv2;
        expireDate = builder.expireDate;
        pin = builder.pin;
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
     * A field that is never set stays null in the built Auth, and calling a setter twice keeps the
     * last value.
     */
    public static class Builder {
        private String sessionId;
        private String username;
        private String password;
        private String cvv2;
        private String expireDate;
        private String pin;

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

        public Auth build() {
            return new Auth(this);
        }
    }
}
