/*
 * Response fields keyed by JsonField. isSuccess treats rtnCode 0 as success, and since an unset
 * int field is 0, a response whose code was never filled also counts as success.
 */
package app.net.model;

import app.net.annotation.JsonField;

public class BaseResponse {

    @JsonField("requestId")
    public String requestId;

    @JsonField("rtnCode")
    public int rtnCode;

    @JsonField("msg")
    public String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public boolean isSuccess() {
        return rtnCode == 0;
    }

}
