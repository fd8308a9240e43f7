package com.cyrotec.app.mass.preload;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cyrotec.app.mass.preload";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "V1.0.0";
  public static final Long BUILD_TIME = 1584093256512L;
}
