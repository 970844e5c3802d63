/*
 * Keeps a fixed numeric app id and string key as shared constants.
 */
package com.jaldetix.util;

/**
 * 游戏相关常量
 */
public class Constant {
    public static final int appID_91Bean = 114614;
    public static final String appKEY_91Bean = "YOUR_91_APP_KEY";
}
