/*
 * Error detail with a numeric code and a message, keyed by JsonField. TokenResponse holds it under
 * "ret" and reads code 0 as success.
 */
package app.net.model;

import app.net.annotation.JsonField;

public class ErrorInfo {

    @JsonField("code")
    public int code;

    @JsonField("msg")
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

}
