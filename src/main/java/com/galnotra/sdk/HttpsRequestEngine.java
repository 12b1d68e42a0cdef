package com.galnotra.sdk;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsRequestEngine implements Lifecycle {
    private static final String TAG = "HttpsEngine";
    private static final int READ_TIMEOUT = 10000;
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int MAX_RETRIES = 10;
   private static final int SLOW_READ_TIMEOUT = 50000;
    private static final int SLOW_CONNECT_TIMEOUT = 8000;

    private static final int RETRY_THRESHOLD = 10;
    private static final int LONG_RETRY_DELAY = 30_000;// 30 seconds
    private static final int SHORT_RETRY_DELAY = 5_000;// 5 seconds

    private volatile long requestSeq = 0;
    private SSLContext sslContext = null;
    private HostnameVerifier hostnameVerifier = null;

    public HttpsRequestEngine() {
    }

    private void writeBody(String jsonStr, OutputStream stream) {
        // With a null or empty payload nothing is written, and the POST is sent with an empty
        // body.
        if(TextUtils.isEmpty(jsonStr)|| stream==null)return;
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(stream));
            writer.write(jsonStr);
            writer.flush();
        } catch (IOException e) {
            LogUtils.w(TAG, "warning:", e);
        }finally {
            if(writer!=null){
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtils.w(TAG, "warning:", e);
                }
            }
        }
    }

    private void writeGzipBody(String jsonStr, OutputStream stream) {
        if(TextUtils.isEmpty(jsonStr)|| stream==null)return;
        BufferedWriter writer = null;
        try {
            // OutputStreamWriter with no charset uses the platform default, which is UTF-8 on
            // Android.
            writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(stream)));
            writer.write(jsonStr);
            writer.flush();
        } catch (IOException e) {
            LogUtils.w(TAG, "warning:", e);
        }finally {
            if(writer!=null){
                try {
                    // close() writes the GZIP trailer; flush() alone does not finish the
                    // compressed stream. Closing also closes the connection's output stream, which
                    // ends the request body.
                    writer.close();
                } catch (IOException e) {
                    LogUtils.w(TAG, "warning:", e);
                }
            }
        }
    }

    private String readStream(InputStream stream) {
        if(stream==null) return null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        try {
            // readLine drops line terminators, so a multi-line body comes back joined with no
            // newlines.
            for(String line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }
        } catch (IOException e) {
            LogUtils.w(TAG, "warning:", e);
            // A read failure yields null, so onResponse and HttpResult can report a 2xx status
            // with a null body.
            return null;
        }finally {
            try {
                reader.close();
            } catch (IOException e) {
                LogUtils.w(TAG, "warning:", e);
            }
        }
        return builder.toString();
    }

    /**
     * This is a POST with up to retryCount retries, on HTTP error statuses only. Each retry
     * alternates hosts. An I/O failure ends the call at once with onError(-1) and no retry.
     */
    public boolean postUrl(URL url, String payload, Bundle extras, RequestCallback callback, final int retryCount,boolean useGzip){
        if(url==null || retryCount<0)return false;
        Context context = SdkRuntime.getInstance().getContext();
        NetworkInfo info = DeviceUtils.getNetworkInfo(context);
        // Error code -2 means no active network. -1 means an I/O failure or a malformed URL. Any
        // other code is the HTTP status.
        if(info == null){
            if(callback!=null){
                callback.onError(-2,null,extras);
            }
            return false;
        }
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection)url.openConnection();
            // sslContext and hostnameVerifier are only set in onCreate. An HTTPS request made
            // before onCreate throws NullPointerException here, and the catch below only handles
            // IOException.
            if(connection instanceof HttpsURLConnection){
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection)connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setRequestMethod("POST");
            // An empty Accept-Encoding asks the server for an unencoded body, which matches
            // readStream, since it does no decompression.
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setUseCaches(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);

            //write body
            OutputStream stream = connection.getOutputStream();
            if(useGzip){
                writeGzipBody(payload,stream);
            }else {
                writeBody(payload,stream);
            }

            // getOutputStream has already opened the connection, and connect() does nothing on a
            // connection that is already open. The request goes out when getResponseCode reads the
            // response.
            connection.connect();

            final int responseCode = connection.getResponseCode();
            LogUtils.d(TAG,"HttpsRequest received, seq="+(requestSeq++)+",responseCode="+responseCode+",interval="+(System.currentTimeMillis()-start));
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                if(callback!=null){
                    //read body
                    callback.onResponse(responseCode,readStream(connection.getInputStream()),extras);
                }
            }else {
                // Intermediate error statuses are not reported; only the status of the final
                // attempt goes to reportFailure and onError.
                if(retryCount>0){
                    // The retry result is returned directly, so the return value reflects the last
                    // attempt only.
                    return postUrl(getPrimaryHost().equals(url.getHost())
                            ? new URL(url.getProtocol(),getBackupHost(),url.getPort(),url.getFile())
                            : new URL(url.getProtocol(),getPrimaryHost(),url.getPort(),url.getFile()),
                            payload,extras,callback,(retryCount-1),useGzip);
                }else {
                    reportFailure(url,responseCode);
                    if(callback!=null){
                        callback.onError(responseCode,null,extras);
                    }
                }
            }
            // true means a status line was received, including an error status that has already
            // been passed to onError.
            return true;
        } catch (IOException e) {
            LogUtils.re(TAG,"warning:",e);
            if(callback!=null){
                callback.onError(-1,e,extras);
            }
        }finally {
            if(connection!=null){
                connection.disconnect();
            }
        }

        return false;
    }

    /**
     * This is a POST with up to retryCount retries. Both I/O failures and HTTP error statuses
     * switch hosts. Returns true once a status line has been read and false if no network was
     * found or the chain ended in an I/O failure.
     */
    public boolean postUrlGzip(URL url, String payload, Bundle extras, RequestCallback callback, final int retryCount,boolean useGzip) throws MalformedURLException {
        if(url==null || retryCount<0)return false;
        Context context = SdkRuntime.getInstance().getContext();
        NetworkInfo info = DeviceUtils.getNetworkInfo(context);
        if(info == null){
            if(callback!=null){
                callback.onError(-2,null,extras);
            }
            return false;
        }
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection)url.openConnection();
            if(connection instanceof HttpsURLConnection){
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection)connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setUseCaches(false);
            // The first attempt (retryCount 20, from requestHttpsRetry) and the last attempt (0)
            // use the short 5 s / 10 s timeouts. Every attempt in between gets 8 s to connect and
            // 50 s to read.
            if(retryCount>0 && retryCount !=20 ){
                connection.setConnectTimeout(SLOW_CONNECT_TIMEOUT);
                connection.setReadTimeout(SLOW_READ_TIMEOUT);
            }else {
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
            }
            connection.setDoOutput(true);

            //write body
            OutputStream stream = connection.getOutputStream();
            if(useGzip){
                writeGzipBody(payload,stream);
            }else {
                writeBody(payload,stream);
            }

            connection.connect();

            final int responseCode = connection.getResponseCode();
            LogUtils.d(TAG,"HttpsRequest received, seq="+(requestSeq++)+",responseCode="+responseCode+",interval="+(System.currentTimeMillis()-start));
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                if(callback!=null){
                    //read body
                    callback.onResponse(responseCode,readStream(connection.getInputStream()),extras);
                }
            }else {
                LogUtils.re(TAG,"HttpsRequest received fail, seq="+(requestSeq++)+",responseCode="+responseCode);
                if(retryCount>0){
                    URL alternateUrl;
                    if(getPrimaryHost().equals(url.getHost())){
                        alternateUrl = new URL(url.getProtocol(),getBackupHost(),url.getPort(),url.getFile());
                    }else{
                        alternateUrl = new URL(url.getProtocol(),getPrimaryHost(),url.getPort(),url.getFile());
                    }
                    // Logs the failed attempt together with the payload length; the payload itself
                    // is not logged.
                    reportFailureWithBody(url,responseCode,payload);
                    // After an HTTP error status, only one more attempt is made, on the other
                    // host, with count 0. That attempt ends the chain whatever it returns.
                    return postUrlGzip(alternateUrl,payload,extras,callback,0,useGzip);
                }else {
                    reportFailure(url,responseCode);
                    if(callback!=null){
                        callback.onError(responseCode,null,extras);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.re(TAG,"warning:",e);
            // I/O failures are logged with reason 0, since no status code was received.
            reportFailureWithBody(url,0,payload);
            if(retryCount>0){

                // On the first I/O failure (count 20) the callback gets onError(-1) at once; the
                // retry chain goes on without the callback, so it is answered only once.
                if(retryCount == 20){
                    if(callback!=null){
                        callback.onError(-1,e,extras);
                    }
                }
                // Each retry sleeps first. From a start of 20, failures at counts 20..10 wait 5 s
                // each (11 × 5 = 55 s) and failures at 9..1 wait 30 s each (9 × 30 = 270 s). That
                // is 325 s of sleeping before the last attempt at 0, on the caller's thread.
                return postUrlGzip(retryAlternateUrl(retryCount,url),payload,extras,retryCount == 20 ? null : callback,(retryCount-1),useGzip);
            }else {
                if(callback!=null){
                    callback.onError(-1,e,extras);
                }
            }
        }finally {
            if(connection!=null){
                connection.disconnect();
            }
        }

        return false;
    }

    // Waits before switching between the primary and the backup host.
    public URL retryAlternateUrl(int retryCount, URL url) throws MalformedURLException {

        try {
            // Counts below RETRY_THRESHOLD wait 30 s and counts at or above it wait 5 s, so the
            // pause grows as the chain nears its end. Thread.sleep blocks the calling thread for
            // the whole delay.
            if(retryCount < RETRY_THRESHOLD){
                Thread.sleep(LONG_RETRY_DELAY);
            }else {
                Thread.sleep(SHORT_RETRY_DELAY);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A URL on the primary host moves to the backup host; any other host, a third one
        // included, moves to the primary. Protocol, port and file are kept. A port of -1 (none
        // given) stays -1, so the default port for the protocol is used.
        if(getPrimaryHost().equals(url.getHost())){
            url = new URL(url.getProtocol(),getBackupHost(),url.getPort(),url.getFile());
        }else{
            url = new URL(url.getProtocol(),getPrimaryHost(),url.getPort(),url.getFile());
        }
        return url;
    }

    /**
     * This uses 2 s timeouts for the first attempt only. isSlow does not change anything here.
     */
    public boolean postUrlFast(URL url, String payload, Bundle extras, RequestCallback callback, final int retryCount,boolean useGzip, boolean isSlow){
        if(url==null || retryCount<0)return false;
        Context context = SdkRuntime.getInstance().getContext();
        NetworkInfo info = DeviceUtils.getNetworkInfo(context);
        if(info == null){
            if(callback!=null){
                callback.onError(-2,null,extras);
            }
            return false;
        }
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection)url.openConnection();
            if(connection instanceof HttpsURLConnection){
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection)connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setUseCaches(false);
            connection.setConnectTimeout(2_000);
            connection.setReadTimeout(2_000);
            connection.setDoOutput(true);

            //write body
            OutputStream stream = connection.getOutputStream();
            if(useGzip){
                writeGzipBody(payload,stream);
            }else {
                writeBody(payload,stream);
            }

            connection.connect();

            final int responseCode = connection.getResponseCode();
            LogUtils.d(TAG,"HttpsRequest received, seq="+(requestSeq++)+",responseCode="+responseCode+",interval="+(System.currentTimeMillis()-start));
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                if(callback!=null){
                    //read body
                    callback.onResponse(responseCode,readStream(connection.getInputStream()),extras);
                }
            }else {
                if(retryCount>0){
                    // Retries go through postUrl, so from the second attempt on the normal 5 s /
                    // 10 s timeouts apply.
                    return postUrl(getPrimaryHost().equals(url.getHost())
                            ? new URL(url.getProtocol(),getBackupHost(),url.getPort(),url.getFile())
                            : new URL(url.getProtocol(),getPrimaryHost(),url.getPort(),url.getFile()),
                            payload,extras,callback,(retryCount-1),useGzip);
                }else {
                    reportFailure(url,responseCode);
                    if(callback!=null){
                        callback.onError(responseCode,null,extras);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.re(TAG,"warning:",e);
            if(callback!=null){
                callback.onError(-1,e,extras);
            }
        }finally {
            if(connection!=null){
                connection.disconnect();
            }
        }

        return false;
    }

    /**
     * This is the synchronous form of postUrl. It returns null when url is null, retryCount is
     * negative or there is no network, and otherwise an HttpResult from the last attempt.
     */
    public HttpResult postForResult(URL url, String payload, Bundle extras, final int retryCount,boolean useGzip){
        if(url==null || retryCount<0)return null;
        Context context = SdkRuntime.getInstance().getContext();
        NetworkInfo info = DeviceUtils.getNetworkInfo(context);
        if(info == null){
            return null;
        }
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection)url.openConnection();
            if(connection instanceof HttpsURLConnection){
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection)connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setUseCaches(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);

            //write body
            OutputStream stream = connection.getOutputStream();
            if(useGzip){
                writeGzipBody(payload,stream);
            }else {
                writeBody(payload,stream);
            }

            connection.connect();

            final int responseCode = connection.getResponseCode();
            LogUtils.d(TAG,"HttpsRequest received, seq="+(requestSeq++)+",responseCode="+responseCode+",interval="+(System.currentTimeMillis()-start));
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                //read body
                return new HttpResult(responseCode,readStream(connection.getInputStream()),extras,null);
            }else {
                // Every failed attempt is reported here, before any retry, and not only the last
                // one.
                reportFailure(url,responseCode);
                if(retryCount>0){
                    return postForResult(getPrimaryHost().equals(url.getHost())
                            ? new URL(url.getProtocol(),getBackupHost(),url.getPort(),url.getFile())
                            : new URL(url.getProtocol(),getPrimaryHost(),url.getPort(),url.getFile()),
                            payload,extras,(retryCount-1),useGzip);
                }else {
                    return new HttpResult(responseCode,null,extras,null);
                }
            }
        } catch (IOException e) {
            LogUtils.re(TAG,"warning:",e);
            // An I/O failure gives code -2 with null extras and no retry. This differs from the
            // callback methods, which use -1 for I/O and -2 for no network.
            return new HttpResult(-2,null,null,e);
        }finally {
            if(connection!=null){
                connection.disconnect();
            }
        }
    }

    /**
     * This GET follows the same retry rules as postUrl: error statuses alternate hosts, and an I/O
     * failure ends the call with onError(-1).
     */
    public boolean getUrl(URL url, Bundle extras, RequestCallback callback, final int retryCount){
        if(url==null || retryCount<0)return false;
        Context context = SdkRuntime.getInstance().getContext();
        NetworkInfo info = DeviceUtils.getNetworkInfo(context);
        if(info == null){
            if(callback!=null){
                callback.onError(-2,null,extras);
            }
            return false;
        }
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection)url.openConnection();
            if(connection instanceof HttpsURLConnection){
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection)connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setUseCaches(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            connection.connect();

            final int responseCode = connection.getResponseCode();
            LogUtils.d(TAG,"HttpsRequest received, seq="+(requestSeq++)+",responseCode="+responseCode+",interval="+(System.currentTimeMillis()-start));
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                if(callback!=null){
                    //read body
                    callback.onResponse(responseCode,readStream(connection.getInputStream()),extras);
                }
            }else {
                reportFailure(url,responseCode);
                if(retryCount>0){
                    return getUrl(getPrimaryHost().equals(url.getHost())
                            ? new URL(url.getProtocol(),getBackupHost(),url.getPort(),url.getFile())
                            : new URL(url.getProtocol(),getPrimaryHost(),url.getPort(),url.getFile()),
                            extras,callback,(retryCount-1));
                }else {
                    reportFailure(url,responseCode);
                    if(callback!=null){
                        callback.onError(responseCode,null,extras);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.re(TAG,"warning:",e);
            if(callback!=null){
                callback.onError(-1,e,extras);
            }
        }finally {
            if(connection!=null){
                connection.disconnect();
            }
        }

        return false;
    }

    /**
     * This is the synchronous GET. The results for null input, no network and I/O failure are the
     * same as in postForResult.
     */
    public HttpResult getForResult(URL url, Bundle extras, final int retryCount){
        if(url==null || retryCount<0)return null;
        Context context = SdkRuntime.getInstance().getContext();
        NetworkInfo info = DeviceUtils.getNetworkInfo(context);
        if(info == null){
            return null;
        }
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection)url.openConnection();
            if(connection instanceof HttpsURLConnection){
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection)connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setUseCaches(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            connection.connect();

            final int responseCode = connection.getResponseCode();
            LogUtils.d(TAG,"HttpsRequest received, seq="+(requestSeq++)+",responseCode="+responseCode+",interval="+(System.currentTimeMillis()-start));
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                //read body
                return new HttpResult(responseCode,readStream(connection.getInputStream()),extras,null);
            }else {
                reportFailure(url,responseCode);
                if(retryCount>0){
                    return getForResult(getPrimaryHost().equals(url.getHost())
                            ? new URL(url.getProtocol(),getBackupHost(),url.getPort(),url.getFile())
                            : new URL(url.getProtocol(),getPrimaryHost(),url.getPort(),url.getFile()),
                            extras,(retryCount-1));
                }else {
                    return new HttpResult(responseCode,null,extras,null);
                }
            }
        } catch (IOException e) {
            LogUtils.re(TAG,"warning:",e);
            return new HttpResult(-2,null,null,e);
        }finally {
            if(connection!=null){
                connection.disconnect();
            }
        }
    }

    public static final class HttpResult{

        private int responseCode;
        private String body;
        private Bundle extras;
        private Exception exception;

        public HttpResult(int responseCode, String body, Bundle extras, Exception exception) {
            this.responseCode = responseCode;
            this.body = body;
            this.extras = extras;
            this.exception = exception;
        }

        /**
         * Only 200 and 206 count as success. The -2 used for exceptions and every other status do
         * not.
         */
        public boolean isSuccess(){
            return responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public Bundle getExtras() {
            return extras;
        }

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        public Exception getException() {
            return exception;
        }

        public void setException(Exception exception) {
            this.exception = exception;
        }
    }

    public static final class JsonResponse{
        private JSONObject json;
        private String rawBody;
        private int errorCode;
        private String errorMessage;

        /**
         * A null body leaves json null and errorCode 0, so isSuccess is false. A body that is not
         * valid JSON gives errorCode -1.
         */
        public static final JsonResponse parse(String body){
            JsonResponse response = new JsonResponse(body);
            if(response.rawBody!=null){
                try {
                    response.json = new JSONObject(response.rawBody);
                    if(response.json!=null){
                        // Any "error" key marks the response as failed (-1) before its contents
                        // are read. Only a "code" inside it replaces that -1, for example
                        // {"error":{"code":1002,"message":"x"}} gives 1002.
                        if(response.json.has("error")){
                            response.errorCode = -1;
                            response.errorMessage = null;
                            // getJSONObject throws when "error" is not an object, for example
                            // {"error":"x"}. The catch then sets -1 and leaves json set, but
                            // isSuccess stays false.
                            JSONObject errorObject =  response.json.getJSONObject("error");
                            if(errorObject!=null && errorObject.has("code")){
                                response.errorCode = errorObject.getInt("code");
                                // getString throws when "message" is missing. The catch then
                                // resets errorCode to -1 even if "code" was read.
                                response.errorMessage = errorObject.getString("message");
                            }
                        }else {
                            response.errorCode = 0;
                            response.errorMessage = null;
                        }
                    }

                } catch (JSONException e) {
                    LogUtils.w(TAG,"warning:",e);
                    response.errorCode = -1;
                    response.errorMessage = null;
                }
            }
            return response;
        }

        private JsonResponse(String body){
            rawBody = body;
        }

        public int getErrorCode(){
            return errorCode;
        }

        public String getErrorMessage(){
            return errorMessage;
        }

        public String getRawBody() {
            return rawBody;
        }

        public JSONObject getJson() {
            return json;
        }

        /**
         * All three conditions must hold. An error object with code 0 and a message still fails.
         */
        public boolean isSuccess(){
            return json!=null && errorMessage==null && errorCode == 0;
        }
    }

    /**
     * onError is called with code -2 for no network, -1 for an I/O failure or malformed URL (with
     * the exception), or the final HTTP status.
     */
    public static interface RequestCallback{
        public void onError(int code, Exception e, Bundle extras);
        public void onResponse(int responseCode,String body,Bundle extras);
    }

    public boolean requestHttpsCallback(String host, int port, String path, Map<String, String> params, HttpsRequestEngine.RequestCallback callback) {
        return requestHttpsOnce(host, port, path, params, null, callback);
    }

    public boolean requestHttpsCallback(String path, Map<String, String> params, RequestCallback callback) {
        return requestHttpsCallback(getPrimaryHost(), SdkConstants.HttpsConstants.getApiPort(), path, params, callback);
    }

    /**
     * Unlike requestHttpsCallback, which makes one attempt, this goes through the retrying chain
     * that may sleep for minutes, so the calling thread is held for that time.
     */
    public boolean requestHttpsCallbackDefault(String path, Map<String, String> params, RequestCallback callback) {
        return requestHttpsRetry(getPrimaryHost(), SdkConstants.HttpsConstants.getApiPort(), path, params, callback);
    }

    public boolean requestHttp(String path, Map<String, String> params, Bundle extras, RequestCallback callback) {
        return requestHttpsOnce(getPrimaryHost(),
                SdkConstants.HttpsConstants.getApiPort(), path, params, extras, callback);
    }

    public HttpResult requestHttpForResult(String path, Map<String, String> params, Bundle extras) {
        return requestHttpsForResult(getPrimaryHost(),
                SdkConstants.HttpsConstants.getApiPort(), path, params, extras, 0);
    }

    public HttpResult requestHttpsForResult(String path, Map<String, String> params) {
        return requestHttpsForResult(getPrimaryHost(),
                SdkConstants.HttpsConstants.getApiPort(), path, params);
    }

    public HttpResult requestHttpsForResult(String host, int port, String path, Map<String, String> params) {
        return requestHttpsForResult(host, port, path, params, null, 0);
    }

    public HttpResult requestHttpsForResult(String host, int port, String path, Map<String, String> params, Bundle extras, int retryCount) {
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){
            try {
                final URL url =  new URL("https",host,port,path);
                return postForResult(url, SdkConstants.HttpsConstants.buildQuery(params),extras,retryCount,false);
            } catch (MalformedURLException e) {
                LogUtils.re(TAG,"warning:",e);
                return null;
            }
        }
        return null;
    }

    public HttpResult requestHttpForResult(String host, int port, String path, Map<String, String> params, Bundle extras, int retryCount) {
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){
            try {
                // This uses plain http, so the connection is not an HttpsURLConnection and the TLS
                // setup in postForResult is skipped.
                final URL url =  new URL("http",host,port,path);
                return postForResult(url, SdkConstants.HttpsConstants.buildQuery(params),extras,retryCount,false);
            } catch (MalformedURLException e) {
                LogUtils.re(TAG,"warning:",e);
                return null;
            }
        }
        return null;
    }

    public HttpResult requestHttpRawForResult(String host, int port, String path, String payload, Bundle extras, int retryCount, boolean useGzip) {
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){
            try {
                final URL url =  new URL("http",host,port,path);
                return postForResult(url, payload,extras,retryCount,useGzip);
            } catch (MalformedURLException e) {
                LogUtils.re(TAG,"warning:",e);
                return null;
            }
        }
        return null;
    }

    public HttpResult requestUrlRaw(String url, String payload, Bundle extras, int retryCount,boolean useGzip) {
        if(TextUtils.isEmpty(url))return null;
        try {
            return postForResult(new URL(url), payload,extras,retryCount,useGzip);
        } catch (MalformedURLException e) {
            LogUtils.re(TAG,"warning:",e);
        }
        return null;
    }

    public HttpResult requestUrlForResult(String url, Map<String, String> params, Bundle extras, int retryCount) {
        if(TextUtils.isEmpty(url))return null;
        try {
            return postForResult(new URL(url), SdkConstants.HttpsConstants.buildQuery(params),extras,retryCount,false);
        } catch (MalformedURLException e) {
            LogUtils.re(TAG,"warning:",e);
        }
        return null;
    }

    public HttpResult getForResult(String url, Bundle extras) {
        if(TextUtils.isEmpty(url))return null;
        try {
            return getForResult(new URL(url),extras,0);
        } catch (MalformedURLException e) {
            LogUtils.re(TAG,"warning:",e);
        }
        return null;
    }

    public boolean requestHttpsGet(String host, int port, String path, Map<String, String> params, Bundle extras, RequestCallback callback) {
        return requestHttpsGet(host, port, path, params, extras, callback, 0);
    }

    public boolean requestHttpsGet(String host, int port, String path, Map<String, String> params, Bundle extras, RequestCallback callback, int retryCount) {
        // An empty host or path, or a negative retryCount, returns false without invoking the
        // callback.
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path) && retryCount>=0){
            String query = SdkConstants.HttpsConstants.buildQuery(params);
            // The query goes into the URL, so the params must already be encoded by buildQuery.
            // When the query is empty, the path is used as is.
            String file = !TextUtils.isEmpty(query) ? path + "?" + query : path;
            try {
                final URL url =  new URL("https",host,port,file);
                return getUrl(url,extras,callback,retryCount);
            } catch (MalformedURLException e) {
                LogUtils.re(TAG,"warning:",e);
                if(callback !=null) {
                    callback.onError(-1, e, extras);
                }
            }
        }
        return false;
    }

    public boolean requestHttpGet(String host, int port, String path, Map<String, String> params, Bundle extras, RequestCallback callback) {
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){
            String query = SdkConstants.HttpsConstants.buildQuery(params);
            String file = !TextUtils.isEmpty(query) ? path + "?" + query : path;
            try {
                final URL url =  new URL("http",host,port,file);
                return getUrl(url,extras,callback,0);
            } catch (MalformedURLException e) {
                LogUtils.re(TAG,"warning:",e);
                if(callback !=null) {
                    callback.onError(-1, e, extras);
                }
            }
        }
        return false;
    }

    public boolean requestHttpsOnce(String host, int port, String path,Map<String, String> params,Bundle extras,RequestCallback callback){
        return requestHttpsOnce(host,port,path,params,extras,callback, 0);
    }

    public boolean requestHttpsOnce(String host, int port, String path, Map<String, String> params,Bundle extras,RequestCallback callback,int retryCount){
        // An empty host or path returns false without invoking the callback; only a malformed URL
        // reaches onError.
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){
            try {
                final URL url =  new URL("https",host,port,path);
                return postUrl(url, SdkConstants.HttpsConstants.buildQuery(params),extras,callback,retryCount,false);
            } catch (MalformedURLException e) {
                LogUtils.w(TAG,"warning:",e);
                if(callback !=null) {
                    callback.onError(-1, e, extras);
                }
            }
        }
        return false;
    }

    public boolean post(String host, int port, String path, Map<String, String> params, Bundle extras, RequestCallback callback) {
        return requestHttpsOnce(host, port, path, params, extras, callback);
    }

    public boolean postParamsWithCallback(String path, Map<String, String> params, ApiRequest request) {
        return requestHttpsOnce(getPrimaryHost(), request.port, path, params, null, request);
    }

    public boolean requestHttpsRetry(String host, int port, String path, Map<String, String> params, RequestCallback callback){
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){
            try {
                final URL url =  new URL("https",host,port,path);
                // A count of 20 marks this chain in postUrlGzip: short timeouts for the first
                // attempt and an immediate onError on its first I/O failure. Extras are always
                // null on this path.
                return postUrlGzip(url, SdkConstants.HttpsConstants.buildQuery(params),null,callback,20,false);
            } catch (MalformedURLException e) {
                LogUtils.w(TAG,"warning:",e);
                if(callback !=null) {
                    callback.onError(-1, e, null);
                }
            }
        }
        return false;
    }

    public boolean requestHttpRaw(String host, int port, String path, String payload, Bundle extras, RequestCallback callback) {
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){
            try {
                final URL url =  new URL("http",host,port,path);
                return postUrl(url, payload,extras,callback, 0,false);
            } catch (MalformedURLException e) {
                LogUtils.w(TAG,"warning:",e);
                if(callback !=null) {
                    callback.onError(-1, e, extras);
                }
            }
        }
        return false;
    }

    public boolean requestHttpFlag(String host, int port, String path, Map<String, String> params, Bundle extras, RequestCallback callback,boolean isSlow) {
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){
            try {
                final URL url =  new URL("http",host,port,path);
                return postUrlFast(url, SdkConstants.HttpsConstants.buildQuery(params),extras,callback, 0,false,isSlow);
            } catch (MalformedURLException e) {
                LogUtils.w(TAG,"warning:",e);
                if(callback !=null) {
                    callback.onError(-1, e, extras);
                }
            }
        }
        return false;
    }

    public boolean requestHttp(String host, int port, String path, Map<String, String> params, Bundle extras, RequestCallback callback) {
        if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){
            try {
                final URL url =  new URL("http",host,port,path);
                return postUrl(url, SdkConstants.HttpsConstants.buildQuery(params),extras,callback, 0,false);
            } catch (MalformedURLException e) {
                LogUtils.w(TAG,"warning:",e);
                if(callback !=null) {
                    callback.onError(-1, e, extras);
                }
            }
        }
        return false;
    }

    public boolean requestHttpsRaw(String primaryDomain, int port, String path, String payload, Bundle extras, RequestCallback callback) {
        if(!TextUtils.isEmpty(primaryDomain) && !TextUtils.isEmpty(path)){
            try {
                final URL url =  new URL("https",primaryDomain,port,path);
                return postUrl(url, payload,extras,callback, 0, false);
            } catch (MalformedURLException e) {
                LogUtils.w(TAG,"warning:",e);
                if(callback !=null) {
                    callback.onError(-1, e, extras);
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        // The log sequence counter restarts with each onCreate.
        this.requestSeq = 0;
        try {
            this.hostnameVerifier = new HostVerifier(this);
            CertTrustManager tm = new CertTrustManager(this);
            // Every HTTPS connection from this engine uses this context and its single trust
            // manager instead of the platform default.
            this.sslContext = SSLContext.getInstance("TLS");
            this.sslContext.init(null,new TrustManager[]{tm},new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            // onCreate declares no checked exceptions, so LilithSDKException is unchecked, and a
            // failed setup propagates to the caller of onCreate.
            throw new LilithSDKException("HttpsEngine create failed!",e);
        } catch (KeyManagementException e) {
            throw new LilithSDKException("HttpsEngine create failed!",e);
        }
    }

    public String getPrimaryHost() {
        return SdkConstants.HttpsConstants.getApiHost();
    }
    public String getBackupHost() {
        return SdkConstants.HttpsConstants.getApiHostSecondary();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Reason is an HTTP status, or 0 for I/O failures in the gzip chain. A host address that does
     * not resolve is logged as an empty string.
     */
    private void reportFailure(URL url,int reason){
        if(url==null)return;
        JSONObject params = new JSONObject();
        try {
            String ip = SdkConstants.HttpsConstants.resolveHostAddress(url);
            params.put("ip", ip == null?"":ip);
        } catch (JSONException e) {
            LogUtils.w(TAG,"warning:",e);
        }
        LogUtils.re(TAG,url.getProtocol()+" request to "+url.getHost()+" path "+url.getFile()+" failed, responseCode = "+reason,params);
    }

    private void reportFailureWithBody(URL url,int reason,String body){
        if(url==null)return;
        JSONObject params = new JSONObject();
        try {
            String ip = SdkConstants.HttpsConstants.resolveHostAddress(url);
            params.put("ip", ip == null?"":ip);
        } catch (JSONException e) {
            LogUtils.w(TAG,"warning:",e);
        }

        // Only the payload length is logged, and a null payload counts as 0.
        LogUtils.re(TAG,url.getProtocol()+" request to "+url.getHost()+" path "+url.getFile()+" failed, responseCode = "+reason+",bodyLength="+(body==null?0:body.length()),params);

    }
}
