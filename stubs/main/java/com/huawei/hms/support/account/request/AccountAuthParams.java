/*
 * Stand-in for the HMS account sign-in parameters (com.huawei.hms.support.account.request).
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    /** The parameters a game signs in with. */
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}
