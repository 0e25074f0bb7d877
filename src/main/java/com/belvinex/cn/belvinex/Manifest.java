/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.belvinex.cn.belvinex;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.belvinex.cn.belvinex.permission.JPUSH_MESSAGE";
  }
}
