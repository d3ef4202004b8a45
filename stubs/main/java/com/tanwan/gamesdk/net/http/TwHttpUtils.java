/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.net.http.TwHttpUtils): builds form POST
 * requests sent over OkHttp.
 */
package com.tanwan.gamesdk.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class TwHttpUtils {
    private static final TwHttpUtils INSTANCE = new TwHttpUtils();
    final OkHttpClient client = new OkHttpClient();

    public static TwHttpUtils getInstance() {
        return INSTANCE;
    }

    public PostBuilder post() {
        return new PostBuilder();
    }

    public class PostBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public TwHttpRequest build() {
            return new TwHttpRequest(client, url, params);
        }
    }
}
