/*
 * Stand-in for the HMS signed-in account (com.huawei.hms.support.account.result.AuthAccount).
 */
package com.huawei.hms.support.account.result;

/**
 * Holds only the authorization code, whereas the HMS AuthAccount also carries the id token, open
 * id and profile details.
 */
public class AuthAccount {
    private final String authorizationCode;

    public AuthAccount(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
