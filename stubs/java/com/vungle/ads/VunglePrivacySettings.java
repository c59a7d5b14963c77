// Stand-in for the Vungle SDK: privacy flags, kept in StandInControl.
package com.vungle.ads;

public class VunglePrivacySettings {
    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        StandInControl.setPrivacy(optIn, consentMessageVersion, null);
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        StandInControl.setPrivacy(null, null, isUserCoppa);
    }
}
