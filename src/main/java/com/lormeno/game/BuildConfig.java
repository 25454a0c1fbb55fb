package com.lormeno.game;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.lormeno.onepiece.xx";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "xx";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0-xx";
}
