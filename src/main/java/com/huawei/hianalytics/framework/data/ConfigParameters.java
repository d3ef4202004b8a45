package com.huawei.hianalytics.framework.data;

/**
 * Handed in by the library's caller through ConfigManager.setParameters: supplies the RSA public
 * key that WorkKeyHandler encrypts the work key with.
 */
public interface ConfigParameters {
    /** The Base64 X.509 RSA public key for the app, or null/empty when none is to be had. */
    String getRsaPublicKeyFromNetWork(String appId, String packageName);
}
