package com.lannedor.mbank.network.request;

/**
 * Public request for the institutes that take institutional transfers; its body is empty.
 */
public class InstituteListRequest {

    private InstituteListRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public InstituteListRequest build() {
            return new InstituteListRequest();
        }
    }
}
