/*
 * Request for an access token, adding client_id, client_secret and grant_type, each tagged with
 * FieldAlias, to the BaseRequest fields. AgcTokenFetcher passes it to RequestSender, and its
 * fields are plain values with no checks.
 */
package app.net.model;

import app.net.annotation.FieldAlias;

public class TokenRequest extends BaseRequest {

    @FieldAlias("client_id")
    public String clientId;

    @FieldAlias("client_secret")
    public String clientSecret;

    @FieldAlias("grant_type")
    public String grantType;


    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }
}
