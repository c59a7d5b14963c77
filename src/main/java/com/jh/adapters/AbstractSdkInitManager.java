/*
 * Runs a network init only once when several callers ask for it. initSDK queues each listener, and
 * only the first caller starts initPlatforSDK. The subclass must later call OnInitSuccess or
 * OnInitFaile; these change the state under the lock and notify every queued listener. After a
 * success, new callers are answered at once; after a failure the state goes back to idle, so the
 * next call tries again.
 */
package com.jh.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import utils.LogUtil;

/**
 * Base of the per-network init managers: the network is initialised once per process, with the
 * first app id asked for (FIRSTID); callers that ask while it runs wait for its outcome.
 */
public abstract class AbstractSdkInitManager {
    protected String TAG = "SdkInitManager ";
    protected String FIRSTID;
    protected String initErrorMsg;

    private boolean init = false;
    private boolean initing = false;
    private final List<SdkInitListener> listeners = new ArrayList<>();

    public interface SdkInitListener {
        void onInitSucceed(Object result);

        void onInitFail(Object error);
    }

    public void initSDK(Context context, String appId, SdkInitListener listener) {
        synchronized (this) {
            if (init) {
                if (listener != null) {
                    // Already initialised: the caller hears of success at once, with an empty
                    // result rather than the first result.
                    listener.onInitSucceed("");
                }
                return;
            }
            if (listener != null) {
                listeners.add(listener);
            }
            // An init is already running; the queued listener will be told of its outcome by
            // takeListeners.
            if (initing) {
                return;
            }
            initing = true;
            // Only the first caller's appId is kept; ids passed while the init runs or after it
            // are only logged.
            FIRSTID = appId;
        }
        log("initSDK appId " + appId);
        // Called outside the lock, so the lock is not held while the platform runs its init. An
        // outcome reported straight away still works, because takeListeners takes the lock itself.
        initPlatforSDK(context);
    }

    public abstract void initPlatforSDK(Context context);

    public boolean isInit() {
        return init;
    }

    public void updatePrivacyStates() {
    }

    public void OnInitSuccess(Object result) {
        log("init success");
        for (SdkInitListener listener : takeListeners(true)) {
            listener.onInitSucceed(result);
        }
    }

    /**
     * A failed init may be asked for again.
     */
    public void OnInitFaile(Object error) {
        log("init fail " + initErrorMsg);
        for (SdkInitListener listener : takeListeners(false)) {
            listener.onInitFail(error);
        }
    }

    /**
     * Copies and clears the list under the lock, and the callers notify outside it. A listener
     * that calls initSDK again is therefore added to a fresh list, not to the one being walked.
     */
    private synchronized List<SdkInitListener> takeListeners(boolean success) {
        init = success;
        initing = false;
        List<SdkInitListener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        return waiting;
    }

    public void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
}
