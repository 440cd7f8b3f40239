package com.taobao.instant;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.taobao.instant";
  public static final String BUILD_TYPE = "debug";
}
