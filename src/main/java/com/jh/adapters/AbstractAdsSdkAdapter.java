/*
 * Each subclass overrides these hooks to start one ad network, claim its platform ids and take ad
 * units. Until a subclass overrides them, the hooks only log, claim no platform and do nothing.
 * specialDelayInit reads a stored flag, so any adapter can put off its init without code of its
 * own.
 */
package com.jh.adapters;

import android.app.Application;

import config.AdzConfig;
import store.ConfigStore;
import utils.LogUtil;

/**
 * Base of the SDK-init adapters: each names the platform ids whose network it initialises at app
 * start, and passes privacy changes on once the network is set up.
 */
public abstract class AbstractAdsSdkAdapter {

    /**
     * Only writes a debug line; a subclass overrides this to start its network.
     */
    public void initAdsSdk(Application application, String appId) {
        LogUtil.LogDByDebug(getClass().getSimpleName() + " initAdsSdk appId " + appId);
    }

    /**
     * Empty by default, so an adapter that does not override this claims no platform.
     */
    public int[] getPLAT_IDS() {
        return new int[0];
    }

    public void updatePrivacyStates() {
    }

    /**
     * True when the network is initialised early, at the splash.
     */
    public boolean splashInitAdvance() {
        return false;
    }

    /**
     * Registers an ad unit of one of this adapter's platforms.
     */
    public void addUnitId(int platId, String key, AdzConfig adzConfig) {
    }

    /**
     * True when the config flag key asks to delay this network's init, so it is skipped now.
     */
    public boolean specialDelayInit(String key) {
        // A key that was never stored reads as false, so the init goes ahead.
        return ConfigStore.getInstance().getBoolean(key, false);
    }
}
