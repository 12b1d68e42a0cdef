/*
 * Sends JSON requests through Volley on one lazily built queue per helper instance and forwards
 * each result to an optional HttpCallbackListener. Both send methods post a JSON body and tag the
 * request; they differ in whether a bearer token header is added.
 */
package com.galnotra.sdk.base.push.jpush.report;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpHelperBase {

    /**
     * Built on first use by getQueue from the application context, so the queue does not keep a
     * shorter-lived context alive.
     */
    private RequestQueue queue;

    /**
     * One queue for every call, so its worker threads are started once.
     */
    private synchronized RequestQueue getQueue(Context ctx) {
        if (queue == null) {
            queue = Volley.newRequestQueue(ctx.getApplicationContext());
        }
        return queue;
    }

    /**
     * 提交数据
     */
    public void JsonObjectRequest(Context ctx, String url, HashMap<Object, Object> data, final HttpCallbackListener httpCallbackListener) {

        RequestQueue mQueue = getQueue(ctx);

        // Because the body is non-null, Volley's JsonObjectRequest sends this as a POST.
        JSONObject mJsonObject = new JSONObject(data);

        JsonObjectRequest mJsonRequest = new JsonObjectRequest(url, mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Exceptions thrown by the caller's listener are caught and printed here rather
                // than escaping into Volley's delivery of the response.
                try {
                    if (httpCallbackListener != null) {
                        httpCallbackListener.onResponse(jsonObject);
                    }
                } catch (Exception e) {
                    System.out.println(" === >>> " + e.toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.getMessage();
                if (httpCallbackListener != null) {
                    // The message passed on may be null, since a VolleyError need not carry one.
                    httpCallbackListener.onErrorResponse(volleyError.getMessage());
                }
            }
        });
        // The shared tag lets every request from this helper be cancelled together with cancelAll
        // on the queue.
        mJsonRequest.setTag("obj");
        mQueue.add(mJsonRequest);
    }


    /**
     * 提交数据
     */
    public void JsonObjectHeaderRequest(Context ctx, String url, final String headerData, final HttpCallbackListener httpCallbackListener) {

        RequestQueue mQueue = getQueue(ctx);

        HashMap<Object, Object> hashMap = new HashMap<>();

        // The body is an empty JSON object, {}, so the request still goes out as a POST with no
        // fields.
        JSONObject mJsonObject = new JSONObject(hashMap);

        JsonObjectRequest mJsonRequest = new JsonObjectRequest(url, mJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (httpCallbackListener != null) {
                        httpCallbackListener.onResponse(jsonObject);
                    }
                } catch (Exception e) {
                    System.out.println(" === >>> " + e.toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.getMessage();
                if (httpCallbackListener != null) {
                    httpCallbackListener.onErrorResponse(volleyError.getMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String authorization = "Bearer " + headerData;
                headers.put("Authorization", authorization);
                return headers;
            }
        };
        mJsonRequest.setTag("obj");
        mQueue.add(mJsonRequest);
    }

}
