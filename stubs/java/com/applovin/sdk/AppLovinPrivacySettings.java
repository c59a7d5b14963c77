// Stand-in for AppLovin MAX: the privacy flags the app hands to the SDK.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    static volatile boolean hasUserConsent;
    static volatile boolean ageRestricted;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        ageRestricted = restricted;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return ageRestricted;
    }
}
