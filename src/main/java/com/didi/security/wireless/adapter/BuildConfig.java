package com.didi.security.wireless.adapter;

import com.didi.hotpatch.Hack;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.didi.security.wireless.adapter";
  public static final String FLAVOR = "onenet";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean ENABLE_UPLOAD = false;

  public BuildConfig() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {
      }
    }
  }
}
