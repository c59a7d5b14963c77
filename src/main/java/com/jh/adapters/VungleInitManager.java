/*
 * Starts the Vungle SDK through the shared init manager and applies privacy flags. initPlatforSDK
 * initialises with the application context and FIRSTID. On success it sets GDPR status for EEA
 * users, then calls OnInitSuccess; on error it records the message and calls OnInitFaile.
 * updatePrivacyStates sets COPPA status from the user's age restriction, and the single instance
 * is created lazily with double-checked locking.
 */
package com.jh.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import base.AppContextHolder;
import utils.AsyncTaskManager;
import utils.UserUtil;

/**
 * @Description Vungle 只做一次初始化
 */
public class VungleInitManager extends AbstractSdkInitManager {

    private static VungleInitManager instance;

    //第一个初始化的id，
    private List<String> firstInitPidList = Collections.synchronizedList(new ArrayList<String>());

    private VungleInitManager() {
        TAG = "VungleInitManager ";
    }

    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void initPlatforSDK(Context context) {
        try {
            // The SDK gets the application context from AppContextHolder; the passed context is
            // only used for the consent lookups in the success callback.
            VungleAds.init(AppContextHolder.getContext().getApplicationContext(), FIRSTID, new InitializationListener() {
                @Override
                public void onSuccess() {
                    boolean euUser = AsyncTaskManager.getInstance().isLocationEea(context);
                    boolean allowPersonalData = AsyncTaskManager.getInstance().isAllowPersonalAds(context);
                    // GDPR consent is set only for users in the EEA, and from the personalised-ads
                    // permission; other users are left unchanged.
                    if (euUser) { //对于欧盟用户，需要进行gdpr授权
                        VunglePrivacySettings.setGDPRStatus(allowPersonalData, "");
                    }
                    OnInitSuccess("");
                }

                @Override
                public void onError(@NonNull VungleError vungleError) {

                    if (vungleError != null) {
                        // The message is stored before the failure callback so it is already
                        // available when OnInitFaile runs.
                        initErrorMsg = vungleError.getErrorMessage();
                    }
                    OnInitFaile(vungleError);
                }
            });
        } catch (Exception e) {
            // An exception thrown by init is only logged, and neither success nor failure is
            // reported.
            log(e.getLocalizedMessage());
        }
    }

    public void setChildDirected(boolean childDirected) {
        VunglePrivacySettings.setCOPPAStatus(childDirected);
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(UserUtil.isAgeRestrictedUser());
    }
}
