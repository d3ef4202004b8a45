/*
 * Keeps one process-wide Context, set by init and read through getInstance().getContext().
 * getContext returns null until init has run.
 */
package app.request;

import android.content.Context;

/**
 * Application Context 单例持有者
 */
public class AppContextHolder {
    public static final AppContextHolder instance = new AppContextHolder();
    public Context context;

    /**
     * 初始化，优先保存 ApplicationContext，取不到时保存传入的 Context。
     */
    public static synchronized void init(Context cxt) {
        // Falls back to cxt itself when getApplicationContext returns null.
        Context appContext = cxt.getApplicationContext();
        if (appContext == null) {
            appContext = cxt;
        }
        instance.context = appContext;
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
