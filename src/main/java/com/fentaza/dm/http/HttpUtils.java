/*
 * Sends a request object as JSON to the API and hands the parsed reply to an HttpCallBack. post
 * and postAgent build the same URL and both go through postJson. postJson adds the stored token
 * and enqueues the call on the shared client. On the OkHttp thread it reads the body, checks the
 * status and code, then converts data to the type that dataType finds. fail is package-visible, so
 * HttpUtils2 reuses it along with client and mainHandler.
 */
package com.fentaza.dm.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON POST to DMConfig.HTTP_URL + path. Reply {"code":"0","msg":..,"data":T}; any other code
 * is a failure whose message comes from errCodeMap when it holds the code, else from the server.
 * Network errors and non-200 replies fail with code "-1". Callbacks run on the main thread.
 */
public class HttpUtils {
    /** error code to message, loaded by the start screen from assets/err_code.json; may be null */
    public static Map errCodeMap;

    /**
     * Shared with HttpUtils2, so both classes use one connection pool and dispatcher.
     */
    static final OkHttpClient client = new OkHttpClient();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson gson = new Gson();

    public static <T> void post(String path, Object body, HttpCallBack<T> callBack) {
        postJson(DMConfig.HTTP_URL + path, body, callBack);
    }

    public static <T> void postAgent(String path, Object body, HttpCallBack<T> callBack) {
        postJson(DMConfig.HTTP_URL + path, body, callBack);
    }

    private static <T> void postJson(String url, Object body, final HttpCallBack<T> callBack) {
        // A null body is sent as the empty object "{}"; fields left null are omitted by this
        // default Gson.
        String json = body == null ? "{}" : gson.toJson(body);
        Request.Builder builder;
        // An unusable URL makes url() throw IllegalArgumentException; for example "v1/login" while
        // HTTP_URL is still "" has no scheme. The error is reported as code "-1" instead of
        // escaping to the caller.
        try {
            builder = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, json));
        } catch (IllegalArgumentException e) {
            fail(callBack, "-1", String.valueOf(e.getMessage()));
            return;
        }
        // With no SpUtils instance or an empty token, the request goes out without an
        // Authorization header.
        String token = SpUtils.getInstance() == null ? null : SpUtils.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", token);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, "-1", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                // The body is read in full and the response closed on every path; status code and
                // message stay readable afterwards.
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(callBack, "-1", String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                // Even 201 or 204 counts as a failure here.
                if (response.code() != 200) {
                    fail(callBack, "-1", "HTTP " + response.code() + " " + response.message());
                    return;
                }
                if (callBack == null) {
                    return;
                }
                final T data;
                String code;
                String msg;
                try {
                    JsonObject obj = new JsonParser().parse(text).getAsJsonObject();
                    JsonElement codeEl = obj.get("code");
                    // A numeric code is read as text too, so {"code":0} gives "0" and passes; a
                    // missing or null code gives "" and fails.
                    code = codeEl == null || codeEl.isJsonNull() ? "" : codeEl.getAsString();
                    JsonElement msgEl = obj.get("msg");
                    msg = msgEl == null || msgEl.isJsonNull() ? "" : msgEl.getAsString();
                    if (!"0".equals(code)) {
                        fail(callBack, code, message(code, msg));
                        return;
                    }
                    // A missing or JSON-null "data" field gives null to onSuccess.
                    data = gson.fromJson(obj.get("data"), dataType(callBack));
                } catch (RuntimeException e) {
                    // Covers non-JSON text, a top-level array (getAsJsonObject throws) and data
                    // that does not fit the target type.
                    fail(callBack, "-1", String.valueOf(e.getMessage()));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(data);
                    }
                });
            }
        });
    }

    private static String message(String code, String serverMsg) {
        // The mapped value is turned into text with String.valueOf; without a match the server's
        // msg is used, which may be "".
        if (errCodeMap != null && errCodeMap.containsKey(code)) {
            return String.valueOf(errCodeMap.get(code));
        }
        return serverMsg;
    }

    /**
     * T of the callback, read from its class's generic superclass; Object when not given.
     */
    private static Type dataType(HttpCallBack<?> callBack) {
        // Only the direct superclass of the callback's class is read. If it is parameterized, its
        // first type argument is used; otherwise Object, for which Gson builds maps, lists,
        // strings and doubles.
        Type superType = callBack.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    static void fail(final HttpCallBack<?> callBack, final String code, final String msg) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(code, msg);
            }
        });
    }
}
