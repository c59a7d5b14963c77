/*
 * Loads the native engine library once and exposes instance native methods on a lazily created
 * singleton. initStaticLibrary must finish before any native method is called, or that call fails
 * with UnsatisfiedLinkError. getAppMain and getAssetManager read the context stored in
 * AppContextHolder, so they need it set first.
 */
package com.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import base.AppContextHolder;
import utils.LogUtil;

/**
 * The app side of the game engine's native library: loads it, and its native methods (like those of
 * com.common.common.UserAppEnv) are bound to it by class and method name.
 */
@Keep
public class UserAppEnv {
    private static final String TAG = "UserAppEnv";
    private static final String LIBRARY = "engine";

    private static UserAppEnv appEnv;
    /**
     * Static, so it guards only this class loader's copy of the class; it is set after a
     * successful load only, so a failed attempt can be retried.
     */
    private static boolean libraryLoaded;

    public static Context getAppMain() {
        return AppContextHolder.getContext();
    }

    public static synchronized UserAppEnv getAppEnv() {
        if (appEnv == null) {
            appEnv = new UserAppEnv();
        }
        return appEnv;
    }

    /**
     * Loads the engine library once. A library binds to one class loader only: when another loader
     * (e.g. a second test sandbox in this process) holds it already, a private copy is loaded.
     */
    public static synchronized void initStaticLibrary(Context context) {
        if (libraryLoaded) {
            return;
        }
        try {
            System.loadLibrary(LIBRARY);
        } catch (UnsatisfiedLinkError e) {
            // The copy is tried only after the plain load failed; when no copy can be made, the
            // original error is rethrown unchanged.
            File copy = copyLibrary(context);
            if (copy == null) {
                throw e;
            }
            System.load(copy.getAbsolutePath());
        }
        libraryLoaded = true;
        LogUtil.LogDByDebug(TAG + " library " + LIBRARY + " loaded");
    }

    /**
     * A copy of the library file found on java.library.path, in the app's cache dir; null if none.
     */
    private static File copyLibrary(Context context) {
        String name = System.mapLibraryName(LIBRARY);
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            File lib = new File(dir, name);
            // A missing property gives "", which splits into one empty entry; empty entries are
            // skipped, as are directories without the mapped file.
            if (!dir.isEmpty() && lib.isFile()) {
                try {
                    // createTempFile picks a new unique name on every call, so each loader that
                    // falls back loads from its own path.
                    File copy = File.createTempFile(LIBRARY, name, context.getCacheDir());
                    // The copy is removed only when the JVM exits normally.
                    copy.deleteOnExit();
                    Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return copy;
                } catch (IOException io) {
                    // A failed copy is only logged; the loop goes on to the next directory.
                    LogUtil.LogE(TAG + " copy of " + lib + " failed: " + io);
                }
            }
        }
        return null;
    }

    public static AssetManager getAssetManager() {
        return getAppMain().getAssets();
    }

    public native Object jniCall(String funcName, Object funcArgs);

    public native boolean sendDataByClient(String content, String sign, String addr, int port);

    public native String sendAndRecvByClient(String content, String sign, String addr, int port);
}
