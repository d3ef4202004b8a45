/*
 * Stand-in for the HMS GRS client (com.huawei.hms.framework.network.grs.GrsClient): the route service
 * is not rebuilt, so a service URL is read from the Java system property "<serviceName>.<key>".
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsClient {
    public GrsClient(Context context, GrsBaseInfo info) {
    }

    /** The URL of the service's key, or null when the property is unset. */
    public String synGetGrsUrl(String serviceName, String key) {
        return System.getProperty(serviceName + "." + key);
    }
}
