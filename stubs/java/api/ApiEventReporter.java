// Stand-in for the API video ad service: event reports, written to the log (there is no statistics server).
package api;

import utils.LogUtil;

public class ApiEventReporter {
    public static final String api_ad_adapter_success = "api_ad_adapter_success";
    public static final String api_ad_adapter_start_show = "api_ad_adapter_start_show";
    public static final String api_ad_adapter_show = "api_ad_adapter_show";

    private static volatile ApiEventReporter instance;

    public static ApiEventReporter getInstance() {
        if (instance == null) {
            synchronized (ApiEventReporter.class) {
                if (instance == null) {
                    instance = new ApiEventReporter();
                }
            }
        }
        return instance;
    }

    public void reportEvent(String event, String adType, int apiId, String locationId) {
        LogUtil.LogD("ApiEventReporter " + event + " adType=" + adType + " apiId=" + apiId + " locationId=" + locationId);
    }
}
