package com.lannedor.mbank.common;

public class Config {
    /** Development build: prefills the SMS code, shows network-error details, skips the root check. */
    public static final boolean DEVELOP_MODE = false;
    public static final boolean CRASH_REPORTER_ENABLE = false;
    public static final boolean STATISTIC_ANALYSER_ENABLE = false;
    /** Placeholder hosts; the system property "mbank.base_url" points the app at a real server. */
    public static final String BASE_URL = "http://bank.example/mbank/";
    public static final String CHARGE_BASE_URL = "http://charge.example/";
}
