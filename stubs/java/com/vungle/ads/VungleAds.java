// Stand-in for the Vungle SDK: SDK init and the bidding token.
package com.vungle.ads;

import android.content.Context;

public class VungleAds {
    /** Answers on the main looper: success, or an error for an empty app id or one set by StandInControl. */
    public static void init(Context context, String appId, InitializationListener listener) {
        // The outcome is set by StandInControl; the SDK instead contacts its servers.
        VungleError error = StandInControl.init(appId);
        StandInControl.post(() -> {
            if (error == null) {
                listener.onSuccess();
            } else {
                listener.onError(error);
            }
        });
    }

    public static String getBiddingToken(Context context) {
        return StandInControl.biddingToken();
    }
}
