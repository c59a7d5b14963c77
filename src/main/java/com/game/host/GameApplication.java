/*
 * Its onCreate stores the application in AppContextHolder, and Android runs it before any Activity
 * of the process is created.
 */
package com.game.host;

import android.app.Application;

import base.AppContextHolder;

/**
 * Sets the context holder before any page or adapter asks for it.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
    }
}
