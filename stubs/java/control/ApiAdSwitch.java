// Stand-in for the API video ad service: the service's on/off switch, set through api.StandInControl.
package control;

import android.content.Context;

import api.StandInControl;

public class ApiAdSwitch {
    private static volatile ApiAdSwitch instance;

    public static ApiAdSwitch getInstance() {
        if (instance == null) {
            synchronized (ApiAdSwitch.class) {
                if (instance == null) {
                    instance = new ApiAdSwitch();
                }
            }
        }
        return instance;
    }

    public boolean isOpen(Context context) {
        return StandInControl.isSwitchOpen();
    }
}
