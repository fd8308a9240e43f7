package com.cyrotec.app.lib.update;

public final class BuildConfig {
  public static final Long BUILD_TIME = 1584093256512L;
}
