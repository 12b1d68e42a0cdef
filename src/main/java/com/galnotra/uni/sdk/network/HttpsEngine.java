/*
 * Sends form-encoded POST requests on a pool of worker threads and reports each outcome to a
 * listener on that worker thread. onCreate must run before any request: it builds the cached pool
 * that postHttpRequestAsync submits to. onDestroy shuts the pool down and clears it, and from then
 * on requests fail at once until onCreate runs again. Each request URL-encodes its parameters with
 * buildQuery and writes them as the body, treats any non-2xx status as a failure, and reads the
 * reply through readAll. The lifecycle methods and the submitting overload all lock the engine, so
 * a request is never handed to a pool that is being torn down.
 */
package com.galnotra.uni.sdk.network;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步POST表单请求, 结果在工作线程回调
 */
public class HttpsEngine {

    /**
     * Used as both the connect and the read timeout, in milliseconds, by the overload that takes
     * no timeout.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * Null before onCreate and after onDestroy; the null check in postHttpRequestAsync relies on
     * this.
     */
    private ExecutorService mExecutor;

    public interface HttpRequestListener {

        void onSuccess(int statusCode, String responseContent, Bundle extra);

        void onFail(int statusCode, Exception throwable, Bundle extra);
    }

    public synchronized void onCreate() {

        // Repeated calls keep the existing pool instead of building a second one.
        if (null == mExecutor) {
            mExecutor = Executors.newCachedThreadPool();
        }
    }

    public synchronized void onDestroy() {

        if (null != mExecutor) {
            // shutdown lets requests already submitted run to the end, so their listeners can
            // still be called after onDestroy returns.
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    public void postHttpRequestAsync(String protocol, String host, int port, String path,
                                     Map<String, String> params, Bundle extra, HttpRequestListener listener) {

        postHttpRequestAsync(protocol, host, port, path, params, extra, DEFAULT_TIMEOUT, listener);
    }

    public synchronized void postHttpRequestAsync(final String protocol, final String host, final int port,
                                                  final String path, final Map<String, String> params,
                                                  final Bundle extra, final int timeout,
                                                  final HttpRequestListener listener) {

        // When the engine is not created, the failure is reported synchronously on the caller's
        // thread with status -1, unlike every other outcome.
        if (null == mExecutor) {
            listener.onFail(-1, new IllegalStateException("HttpsEngine not created"), extra);
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // Stays -1 when the failure comes before a response code is read, for example a
                // connect timeout.
                int statusCode = -1;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(protocol, host, port, path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setUseCaches(false);
                    // setDoOutput must be set before getOutputStream can send a request body.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    OutputStream os = connection.getOutputStream();
                    // A null or empty params map sends an empty body.
                    os.write(buildQuery(params).getBytes("UTF-8"));
                    os.close();

                    statusCode = connection.getResponseCode();
                    // Integer division keeps only the hundreds digit: 204 / 100 = 2 passes, while
                    // 302 / 100 = 3 and 404 / 100 = 4 go to onFail with that status.
                    if (statusCode / 100 != 2) {
                        throw new IOException("HTTP " + statusCode);
                    }
                    String body = readAll(connection.getInputStream());
                    listener.onSuccess(statusCode, body, extra);
                } catch (IOException e) {
                    listener.onFail(statusCode, e, extra);
                } finally {
                    if (null != connection) {
                        // Runs on success and on failure, after the listener has returned.
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * key=value&..., 值为null的参数不发送
     */
    private static String buildQuery(Map<String, String> params) throws IOException {

        StringBuilder builder = new StringBuilder();
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (null == entry.getKey() || null == entry.getValue()) {
                    continue;
                }
                // The separator goes before every pair but the first, so skipped entries leave no
                // stray '&': {a=1, b=null, c=2} gives a=1&c=2.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String readAll(InputStream is) throws IOException {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = is.read(buffer); n != -1; n = is.read(buffer)) {
                bos.write(buffer, 0, n);
            }
            // The body is decoded only after all bytes are in, so a multi-byte UTF-8 character
            // split across two 4096-byte chunks still decodes correctly.
            return bos.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails.
            is.close();
        }
    }
}
