/*
 * Fields shared by request types such as TokenRequest, each tagged with an annotation: FieldAlias
 * for method and requestId, FieldName for serviceToken, appId and sdkVersionCode, and SkipField
 * for tag. The with methods return this, so a request can be built in one chained expression;
 * plain setters cover fields without chaining. generateRequestId fills requestId with a fresh
 * random value.
 */
package app.net.model;

import app.net.annotation.FieldAlias;
import app.net.annotation.FieldName;
import app.net.annotation.SkipField;

import java.util.UUID;

public class BaseRequest {

    @FieldAlias("method")
    public String method;

    @FieldName("serviceToken")
    public String serviceToken;

    @FieldName("appId")
    public String appId;

    @FieldName("sdkVersionCode")
    public String sdkVersionCode;

    @FieldAlias("requestId")
    public String requestId;

    @SkipField
    public String tag;


    public BaseRequest withAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public BaseRequest withMethod(String method) {
        this.method = method;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public BaseRequest withSdkVersionCode(String version) {
        this.sdkVersionCode = version;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public BaseRequest withServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
        return this;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTag() {
        return tag;
    }

    public void setRequestId(String traceId) {
        this.requestId = traceId;
    }

    /**
     * Strips the hyphens from a random UUID, leaving 32 hex characters; for example
     * 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000. Each call
     * replaces any earlier id.
     */
    public BaseRequest generateRequestId() {
        requestId = UUID.randomUUID().toString().replaceAll("-", "");
        return this;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
