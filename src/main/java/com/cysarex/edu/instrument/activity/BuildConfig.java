package com.cysarex.edu.instrument.activity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.cysarex.edu.instrument.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "project6BirdLicense";
  public static final int VERSION_CODE = 30307;
  public static final String VERSION_NAME = "V03.03.07";
  public static final String FLAVOR_project = "project6";
  public static final boolean IS_USED_LICENCES = true;
  public static final double MAX_FREQ = -1.0;
  public static final String FLAVOR_company = "bird";
  public static final String FLAVOR_version = "license";
}
