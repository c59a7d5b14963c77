/*
 * Names must match the APP_TYPE meta-data exactly, because AppContextHolder resolves it with
 * valueOf.
 */
package com.common.common;

/**
 * How the app is packaged: a game of its own, or an SDK inside another app.
 */
public enum AppType {
    GAME,
    SDK
}
