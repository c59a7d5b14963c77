/*
 * Maps the IMEI request to the cached ANDROID_ID, so AppContextHolder's context must be set first.
 */
package com.common.common;

import base.AppContextHolder;

/**
 * The user's device.
 */
public class UserApp {

    /**
     * Apps may no longer read the IMEI, so the device id they may read (ANDROID_ID) stands for it.
     */
    public static String getIMEI() {
        return AppContextHolder.getDeviceId(false);
    }
}
