/*
 * Runs form-encoded HTTP requests off the caller's thread and reports their outcome back on the
 * Android main thread. A single lazily created instance owns a pool of five worker threads and a
 * main-looper Handler. post queues the work on the pool, and request opens the connection, writes
 * the body and reads the reply. The reply counts as success only when the status is HTTP 200 and
 * the JSON field "code" equals 1. In that case the callback receives the "data" object as JSON
 * text, or the "msg" string when "data" is absent. Every other outcome, thrown exceptions
 * included, goes to onFailure.
 */
package com.valtevik.sdk.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.valtevik.sdk.utils.STSSAggLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpUtils {

    private static final String TAG = "HttpUtils";

    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Both values are in milliseconds, giving five seconds each for connecting and for waiting on
     * response data.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 5000;


    private final ExecutorService mExecutorService;

    private final Handler mHandler;

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it,
     * another thread could see a reference to a partly constructed instance.
     */
    private static volatile HttpUtils INSTANCE;


    public static HttpUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpUtils();
                }
            }
        }
        return INSTANCE;
    }

    private HttpUtils() {

        // At most five requests run at the same time; further calls queue in the executor until a
        // worker is free.
        mExecutorService = Executors.newFixedThreadPool(5);

        // Bound to the main looper, so callbacks reach the main thread whichever thread called
        // post.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    public void post(String url, Map<String, String> params, HttpCallback callback) {
        request("POST", url, params, callback);
    }



    private void request(final String method, final String url, final Map<String, String> params, final HttpCallback callback) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String requestUrl = url;

                    if ("GET".equals(method) && params != null) {
                        String query = buildParams(params);
                        requestUrl += "?" + query;
                    }

                    connection = (HttpURLConnection) new URL(requestUrl).openConnection();

                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);

                    // A null params map sends the POST with no body at all.
                    if ("POST".equals(method) && params != null) {
                        connection.setDoOutput(true);
                        String postData = buildParams(params);
                        STSSAggLog.dLog(TAG, "postData: " + postData);
                        OutputStream os = null;
                        try {
                            os = connection.getOutputStream();
                            os.write(postData.getBytes(DEFAULT_ENCODING));
                        } finally {
                            if (os != null) {
                                os.close();
                            }
                        }
                    }

                    // getResponseCode sends the request if it has not gone yet and blocks until
                    // the status line arrives or READ_TIMEOUT expires.
                    int responseCode = connection.getResponseCode();
                    STSSAggLog.dLog(TAG, "responseCode: " + responseCode);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String response = readStream(connection.getInputStream());
                        // A non-JSON body, or a missing "code" or "msg" field, throws
                        // JSONException here. The outer catch then reports it as a failure
                        // carrying the exception text.
                        JSONObject jsonObject = new JSONObject(response);
                        // code 1 means success: deliver "data" if present, otherwise "msg"
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            if (jsonObject.has("data")) {
                                // getJSONObject throws if "data" is present but not an object (for
                                // example an array), so that case also ends in onFailure.
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                notifySuccess(callback, dataObject.toString());
                            }else {
                                String msg = jsonObject.getString("msg");
                                notifySuccess(callback, msg);
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            notifyFailure(callback, msg);
                        }
                    } else {
                        notifyFailure(callback, "HTTP Error: " + responseCode);
                    }
                } catch (Exception e) {
                    // e.getMessage() can be null, so onFailure may receive a null error string.
                    notifyFailure(callback, e.getMessage());
                } finally {
                    // Runs on every path, including timeouts, so the connection is released
                    // whether the request succeeds or fails.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Posting defers the callback to the main thread's message queue, so it runs after the
     * worker's run method has moved on and never on the pool thread.
     */
    private void notifySuccess(final HttpCallback callback, final String response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    private void notifyFailure(final HttpCallback callback, final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Pairs follow the map's iteration order and are URL-encoded in UTF-8. For example, {a=1, b="x
     * y"} gives "a=1&b=x+y". An empty map gives "", and a null value makes URLEncoder throw, which
     * request reports as a failure.
     */
    private String buildParams(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(URLEncoder.encode(entry.getKey(), DEFAULT_ENCODING))
                 .append("=")
                 .append(URLEncoder.encode(entry.getValue(), DEFAULT_ENCODING))
                 .append("&");
        }
        if (query.length() > 0) {
            // Drops the trailing "&" that the loop leaves after the last pair.
            query.deleteCharAt(query.length() - 1);
        }
        return query.toString();
    }

    /**
     * readLine strips line terminators, so a multi-line body comes back joined with no newlines.
     * This is harmless for the JSON parsed afterwards. The reader decodes with the platform
     * default charset rather than DEFAULT_ENCODING.
     */
    private String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();
        return response.toString();
    }
}
