package com.jaltetix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jaltetix.fashioncollection";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fashionCollection";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.3.1";
}
