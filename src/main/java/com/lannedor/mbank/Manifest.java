package com.lannedor.mbank;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The permission name is prefixed with the application id, which must match APPLICATION_ID.
     */
    public static final String C2D_MESSAGE = "com.lannedor.mbank.hekmat.permission.C2D_MESSAGE";
  }
}
