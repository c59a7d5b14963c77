/*
 * Singleton that initializes the Unity Ads SDK and keeps its privacy metadata up to date. Before
 * initialization it writes a GDPR consent flag into Unity MetaData for EEA users, then passes
 * success or failure to the base class hooks. It also keeps the failure error and message for the
 * getters. updatePrivacyStates writes a separate child-directed flag under its own key.
 */
package com.jh.adapters;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import base.AppContextHolder;
import utils.AsyncTaskManager;
import utils.UserUtil;

public class UnitySdkManager extends AbstractSdkInitManager {
    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";
    /**
     * Null until initialization fails; getError and getMessage then return the failure's values.
     */
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;
    private UnitySdkManager() {
        TAG = "UnityInitManager ";
    }

    public static UnitySdkManager instance = null;

    public static UnitySdkManager getInstance() {
        // Created lazily: the second null check inside the class lock stops two threads from both
        // building an instance.
        if (instance == null) {
            synchronized (UnitySdkManager.class) {
                if (instance == null) {
                    instance = new UnitySdkManager();
                }
            }
        }
        return instance;
    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void initPlatforSDK(Context appContext) {
        boolean isEea = AsyncTaskManager.getInstance().isLocationEea(appContext);
        boolean isConsent = AsyncTaskManager.getInstance().isAllowPersonalAds(appContext);
        // Consent is written only for EEA users; elsewhere no GDPR metadata is set.
        if (isEea) {
            final MetaData gdprMetaDAta = new MetaData(appContext);
            if (isConsent) {
                gdprMetaDAta.set("gdpr.consent", true);
            } else {
                gdprMetaDAta.set("gdpr.consent",false);
            }
            // Committed before UnityAds.initialize so the consent value is stored before the SDK
            // starts.
            gdprMetaDAta.commit();
        }
        UnityAds.initialize(appContext, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                // The failure details are stored before OnInitFaile runs, so getters called from
                // its listeners already see them.
                initErrorMsg = message;
                mError = unityAdsInitializationError;
                mMessage = message;
                OnInitFaile(message);
            }
        });

    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(UserUtil.isAgeRestrictedUser(), AppContextHolder.getContext());
    }

    public void setChildDirected(boolean childDirected, Context context) {
        // With a null context nothing is written, and the previous child-directed value stays as
        // it was.
        if (context != null) {
            final MetaData metaData = new MetaData(context);
            metaData.set(CHILD_DIRECTED_DATA_KEY, childDirected);
            metaData.commit();
        }
    }
}
