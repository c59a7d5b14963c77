// Stand-in for the InMobi SDK: SDK init and privacy settings.
package com.inmobi.sdk;

import android.content.Context;

import com.inmobi.ads.StandInControl;

import org.json.JSONObject;

public class InMobiSdk {
    /** Answers on the main looper: null, or an error for an empty account id or one set by StandInControl. */
    public static void init(Context context, String accountId, JSONObject consentObject,
                            SdkInitializationListener listener) {
        // The context is ignored here, unlike the InMobi SDK, which needs it to start.
        String failure = StandInControl.init(accountId, consentObject);
        StandInControl.post(() -> listener.onInitializationComplete(failure == null ? null : new Error(failure)));
    }

    public static void setIsAgeRestricted(boolean isAgeRestricted) {
        StandInControl.setAgeRestricted(isAgeRestricted);
    }
}
