package com.jh.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncTaskManager;
import utils.UserUtil;

/**
 * InMobi is initialised once, with the first account id asked for. GDPR consent goes with the
 * init: EEA users are marked as GDPR users with their personal-ads consent.
 */
public class InmobiSdkManager extends AbstractSdkInitManager {
    private static InmobiSdkManager instance;

    private InmobiSdkManager() {
        TAG = "InmobiSdkManager ";
    }

    public static InmobiSdkManager getInstance() {
        if (instance == null) {
            synchronized (InmobiSdkManager.class) {
                if (instance == null) {
                    instance = new InmobiSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        boolean euUser = AsyncTaskManager.getInstance().isLocationEea(context);
        JSONObject consent = new JSONObject();
        try {
            consent.put("gdpr", euUser ? "1" : "0");
            if (euUser) {
                consent.put("gdpr_consent_available", AsyncTaskManager.getInstance().isAllowPersonalAds(context));
            }
        } catch (JSONException e) {
            log(e.getLocalizedMessage());
        }
        InMobiSdk.init(context.getApplicationContext(), FIRSTID, consent, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(initErrorMsg);
                }
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        InMobiSdk.setIsAgeRestricted(UserUtil.isAgeRestrictedUser());
    }
}
