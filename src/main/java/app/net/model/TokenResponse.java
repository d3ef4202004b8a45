/*
 * Token reply adding access_token, expires_in and an ErrorInfo under ret to the base response
 * fields.
 */
package app.net.model;

import app.net.annotation.JsonField;

public class TokenResponse extends BaseResponse {

    @JsonField("access_token")
    public String accessToken;

    @JsonField("expires_in")
    public String expiresIn;

    @JsonField("ret")
    public ErrorInfo error;

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public void setExpiresIn(String expires) {
        this.expiresIn = expires;
    }

    /**
     * When an error block is present it decides alone, so code 0 means success even if no token
     * came back. Without one, success just means an access token is set. The inherited rtnCode is
     * not consulted.
     */
    @Override
    public boolean isSuccess() {
        if (error != null) {
            return error.getCode() == 0;
        } else {
            return accessToken != null;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public ErrorInfo getError() {
        return error;
    }

}
