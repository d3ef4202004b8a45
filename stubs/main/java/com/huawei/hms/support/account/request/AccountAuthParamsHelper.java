/*
 * Stand-in for the HMS builder of sign-in parameters (com.huawei.hms.support.account.request). The
 * stand-in sign-in answers whatever the run's result intent carries, so the parameters hold nothing.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.params = params;
    }

    /** Asks for an authorization code in the sign-in answer. */
    public AccountAuthParamsHelper setAuthorizationCode() {
        // Records nothing, unlike HMS, which adds an authorization-code request.
        return this;
    }

    public AccountAuthParams createParams() {
        return params;
    }
}
