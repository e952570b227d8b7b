/*
 * Sends GET and form POST requests to full URLs through HttpUtils' client and hands the raw reply
 * text to the callback, with no JSON parsing or code check. get and post only build the request
 * and leave the enqueueing to send. Failures go through HttpUtils.fail, so they, like successes,
 * are posted to the main thread.
 */
package com.fentaza.dm.http;

import com.fentaza.dm.http.callback.HttpCallBack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP against absolute URLs: the raw body goes to onSuccess, network errors and non-2xx
 * replies to onFailure("-1" or the HTTP status, text). Callbacks run on the main thread.
 */
public class HttpUtils2 {

    public static void get(String url, HttpCallBack<String> callBack) {
        Request request;
        try {
            // A malformed URL throws IllegalArgumentException here and is reported as code "-1".
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            HttpUtils.fail(callBack, "-1", String.valueOf(e.getMessage()));
            return;
        }
        send(request, callBack);
    }

    /**
     * Form POST (application/x-www-form-urlencoded) of params.
     */
    public static void post(String url, Map<String, String> params, HttpCallBack<String> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, so "key=" still appears in the form.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            HttpUtils.fail(callBack, "-1", String.valueOf(e.getMessage()));
            return;
        }
        send(request, callBack);
    }

    private static void send(Request request, final HttpCallBack<String> callBack) {
        HttpUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtils.fail(callBack, "-1", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String text;
                // The body is read before the status check, and the response is closed on every
                // path.
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    HttpUtils.fail(callBack, "-1", String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                // Any 2xx status passes; otherwise the status itself becomes the failure code, for
                // example "404" with the text "HTTP 404 Not Found".
                if (!response.isSuccessful()) {
                    HttpUtils.fail(callBack, String.valueOf(response.code()), "HTTP " + response.code() + " " + response.message());
                    return;
                }
                // Without a callback the text is dropped.
                if (callBack == null) {
                    return;
                }
                HttpUtils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(text);
                    }
                });
            }
        });
    }
}
