/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.net.model.GetTokenResult): the login token
 * the host exchanged.
 */
package com.tanwan.gamesdk.net.model;

public class GetTokenResult {
    private final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
