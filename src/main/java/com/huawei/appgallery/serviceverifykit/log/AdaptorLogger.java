/*
 * Exposes a single shared adaptor for the ServiceVerifyKit module; the private constructor keeps
 * instance the only one.
 */
package com.huawei.appgallery.serviceverifykit.log;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * The log adaptor LogWrapper uses when the AppGallery log library is present. Offset 1 skips
 * LogWrapper's own frame, so the header shows LogWrapper's caller.
 */
public class AdaptorLogger extends LogAdaptor {
    public static final AdaptorLogger instance = new AdaptorLogger();

    private AdaptorLogger() {
        super("ServiceVerifyKit", 1);
    }
}
