/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.pellatra.merry;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.pellatra.merry.permission.JPUSH_MESSAGE";
  }
}
