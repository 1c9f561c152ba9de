package com.af.rastreio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.af.rastreio";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "53";
  public static final int VERSION_CODE = 530000;
}
