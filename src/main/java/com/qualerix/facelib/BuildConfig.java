package com.qualerix.facelib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qualerix.facelib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "3.2";
  // Fields from build type: release
  public static final String BUILD_TIME = "2020-10-23T06:28:29Z";
}
