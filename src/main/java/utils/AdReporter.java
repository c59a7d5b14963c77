/*
 * Writes ad load errors and successes to the debug log through a lazily created singleton;
 * ErrorInfo carries the code and message of one failure.
 */
package utils;

/**
 * Load results of ad requests. No statistics server is here: an event is written to the log.
 */
public class AdReporter {
    private static volatile AdReporter instance;

    public static AdReporter getInstance() {
        if (instance == null) {
            synchronized (AdReporter.class) {
                if (instance == null) {
                    instance = new AdReporter();
                }
            }
        }
        return instance;
    }

    public static class ErrorInfo {
        public int code;
        public String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public void reportErrorMsg(ErrorInfo errorInfo) {
        // errorInfo must not be null, since its fields are read directly; a null message is
        // printed as "null".
        LogUtil.LogD("reportErrorMsg code=" + errorInfo.code + " message=" + errorInfo.message);
    }

    public void reportAdSuccess() {
        LogUtil.LogD("reportAdSuccess");
    }
}
