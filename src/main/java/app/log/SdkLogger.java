/*
 * Supplies one shared logger built on LogAdaptor, created with the name "SdkLog" and the value 1
 * when SdkLoggerHolder first initializes.
 */
package app.log;

import com.huawei.appgallery.log.LogAdaptor;

public class SdkLogger extends LogAdaptor {

    public static class SdkLoggerHolder {
        public static SdkLogger INSTANCE = new SdkLogger();

        public static SdkLogger getInstance() {
            return INSTANCE;
        }
    }

    public static SdkLogger getInstance() {
        return SdkLoggerHolder.getInstance();
    }

    public SdkLogger() {
        super("SdkLog", 1);
    }

}
