/*
 * One helper that derives the channel name from a package name.
 */
package com.jaldetix.update;

public class Utility {
    /**
     * 渠道名：包名的最后一段，如 air.com.jaldetix.sanguo.dangle 为 dangle。
     */
    public static String getPartnerName(String packageName) {
        // With no dot, lastIndexOf gives -1, so the whole name is returned.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
