package com.ralnevia.wechatlock;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Permission name generated from the app manifest for JPush messages.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ralnevia.wechatlock.permission.JPUSH_MESSAGE";
  }
}
