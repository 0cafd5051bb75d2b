package com.melvoria.naoyang;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvoria.naoyang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "WANDJ";
  public static final int VERSION_CODE = 10001;
  public static final String VERSION_NAME = "1.0.1";
}
