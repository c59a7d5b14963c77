package com.jh.adapters;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import base.AppContextHolder;
import utils.AsyncTaskManager;
import utils.UserUtil;

/**
 * Mintegral is initialised once. The adapters pass their ad ids "appId,appKey,unitId"; the
 * first two initialise the SDK. EEA users' consent is set before the init so that it applies to it.
 */
public class MintegralManager extends AbstractSdkInitManager {
    private static MintegralManager instance;

    private MintegralManager() {
        TAG = "MintegralManager ";
    }

    public static MintegralManager getInstance() {
        if (instance == null) {
            synchronized (MintegralManager.class) {
                if (instance == null) {
                    instance = new MintegralManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        String[] ids = FIRSTID == null ? new String[0] : FIRSTID.split(",");
        String appId = ids.length > 0 ? ids[0] : "";
        String appKey = ids.length > 1 ? ids[1] : "";
        Context appContext = context.getApplicationContext();
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        if (AsyncTaskManager.getInstance().isLocationEea(context)) {
            sdk.setConsentStatus(appContext, AsyncTaskManager.getInstance().isAllowPersonalAds(context));
        }
        sdk.init(sdk.getMBConfigurationMap(appId, appKey), appContext, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String errorMsg) {
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(AppContextHolder.getContext(), UserUtil.isAgeRestrictedUser());
    }
}
