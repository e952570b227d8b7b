/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.fentaza.dmdemo;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.xh.jalvenix.permission.JPUSH_MESSAGE";
  }
}
