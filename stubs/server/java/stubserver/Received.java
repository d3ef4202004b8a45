/*
 * Part of the stand-in servers (test use only): one request a stand-in server received.
 */
package stubserver;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONException;
import org.json.JSONObject;

public final class Received {
    public final String method;
    /** From {@code Host} or, over HTTP/2, {@code :authority}; without the port. */
    public final String host;
    public final String path;
    public final Headers headers;
    public final String body;

    Received(RecordedRequest request) {
        method = request.getMethod();
        String authority = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
        host = authority == null ? null : authority.replaceFirst(":\\d+$", "");
        path = request.getPath();
        headers = request.getHeaders();
        body = request.getBody().readUtf8();
    }

    /** A field of the JSON object or form body; null when absent. */
    public String field(String name) {
        try {
            return body.startsWith("{") ? new JSONObject(body).optString(name, null)
                    : HttpUrl.get("http://form/?" + body).queryParameter(name);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return method + " " + host + path + " " + headers.toMultimap() + " " + body;
    }
}
