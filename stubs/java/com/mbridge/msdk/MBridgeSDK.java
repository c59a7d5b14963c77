// Stand-in for the Mintegral SDK: SDK init and privacy settings.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    /** Answers on the main looper: success, or a failure for a missing id or one set by StandInControl. */
    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        String failure = StandInControl.init(configuration.get(APP_ID), configuration.get(APP_KEY));
        StandInControl.post(() -> {
            if (failure == null) {
                listener.onInitSuccess();
            } else {
                listener.onInitFail(failure);
            }
        });
    }

    /**
     * Takes a boolean here; the Mintegral SDK takes an int switch constant.
     */
    public void setConsentStatus(Context context, boolean consent) {
        StandInControl.setPrivacy(consent, null);
    }

    public void setCoppaStatus(Context context, boolean childDirected) {
        StandInControl.setPrivacy(null, childDirected);
    }
}
