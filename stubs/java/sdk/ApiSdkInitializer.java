// Stand-in for the API video ad service: init of the SDK that api 21's ads need.
package sdk;

import android.content.Context;

import api.StandInControl;

public class ApiSdkInitializer {
    private static volatile ApiSdkInitializer instance;

    public static ApiSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (ApiSdkInitializer.class) {
                if (instance == null) {
                    instance = new ApiSdkInitializer();
                }
            }
        }
        return instance;
    }

    /** Initialises at once; the reason it failed (set through api.StandInControl), or null. */
    public String initSDK(Context context) {
        return StandInControl.init();
    }

    public boolean isInit() {
        return StandInControl.isInitialized();
    }
}
