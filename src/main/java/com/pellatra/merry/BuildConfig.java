package com.pellatra.merry;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
