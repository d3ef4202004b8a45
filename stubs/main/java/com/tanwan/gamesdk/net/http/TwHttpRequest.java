/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.net.http.TwHttpRequest): a form POST sent
 * asynchronously over OkHttp, its answer handed to a CommomCallBack.
 */
package com.tanwan.gamesdk.net.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TwHttpRequest {
    private final OkHttpClient client;
    private final String url;
    private final Map<String, String> params;

    TwHttpRequest(OkHttpClient client, String url, Map<String, String> params) {
        this.client = client;
        this.url = url;
        this.params = params;
    }

    public void execute(final CommomCallBack callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body.string();
                    if (response.isSuccessful()) {
                        callback.onSucceed(text, url, TwHttpRequest.this);
                    } else {
                        callback.onFailure(response.code(), response.message());
                    }
                } catch (IOException e) {
                    callback.onFailure(-1, e.toString());
                }
            }
        });
    }
}
