/*
 * Gives native code a UserAppEnv whose static methods forward to com.common.UserAppEnv and whose
 * helper methods route each call to a native method. Every helper checks the app type first. SDK
 * apps invoke the native method on this instance. Other app types invoke it on the instance
 * returned by com.common.UserAppEnv.getAppEnv().
 */
package com.common.common;

import base.AppContextHolder;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

@Keep
public class UserAppEnv {
    public static final String TAG = "COM-UserAppEnv";

    public static UserAppEnv appJni;
    public static Context appContext;

    public static Context getAppMain() {
        return com.common.UserAppEnv.getAppMain();
    }
    public static synchronized com.common.UserAppEnv getAppEnv() {
        return com.common.UserAppEnv.getAppEnv();
    }

    public Object jniCallHelper(String name, Object args) {
        if (AppType.SDK.equals(AppContextHolder.getAppType())) {
            return this.jniCall(name, args);
        }
        return com.common.UserAppEnv.getAppEnv().jniCall(name, args);
    }
    public native Object jniCall(String funcName, Object funcArgs);

    public static void initStaticLibrary(Context context) {
        com.common.UserAppEnv.initStaticLibrary(context);
    }
    public static AssetManager getAssetManager() {
        return com.common.UserAppEnv.getAssetManager();
    }

    public Object sendDataByClientHelper(String content, String sign, String addr, int port) {
        if (AppType.SDK.equals(AppContextHolder.getAppType())) {
            return this.sendDataByClient(content, sign, addr, port);
        }
        return com.common.UserAppEnv.getAppEnv().sendDataByClient(content, sign, addr, port);
    }
    public native boolean sendDataByClient(String content, String sign, String addr, int port);

    /**
     * The native reply string is returned typed as Object, so a caller must cast it back to
     * String.
     */
    public Object sendAndRecvByClientHelper(String content, String sign, String addr, int port) {
        if (AppType.SDK.equals(AppContextHolder.getAppType())) {
            return this.sendAndRecvByClient(content, sign, addr, port);
        }
        return com.common.UserAppEnv.getAppEnv().sendAndRecvByClient(content, sign, addr, port);
    }
    public native String sendAndRecvByClient(String content, String sign, String addr, int port);
}
