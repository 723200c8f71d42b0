package com.lannedor.mbank;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lannedor.mbank.hekmat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hekmat";
  public static final int VERSION_CODE = 731;
  public static final String VERSION_NAME = "1.4";
}
