package com.fenletix.veanhealth;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenletix.veanhealth";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.2.18";
  public static final String ENV = "prod";
  public static final String URL_PATH_ROOT = "https://api.healthservice.example";
}
