/*
 * Wraps one shared AsyncHttpClient for the app's GET and POST calls. Every method sets a 1000 ms
 * timeout and adds a header before sending. get and posttoken also read the saved auth token and
 * secret through SharedPreferencesUtil and add them to the caller's RequestParams, while post and
 * posthead send the params as given. Because the client is static, the timeout and headers set by
 * one call stay in effect for later ones.
 */
package com.app.tool;

import android.util.Log;

import com.app.application.Application;
import com.app.constants.NdjdriverContants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpCilent {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(1000);
        client.addHeader("", "");
        String token = SharedPreferencesUtil.getData(Application.getContext(), NdjdriverContants.AUTH_TOKEN, "").toString();    //token
        String tokensecret = SharedPreferencesUtil.getData(Application.getContext(), NdjdriverContants.AUTH_TOKEN_SECRET, "").toString();    //tokensecret
        // 在加入 token 之前记录参数，避免 token 写入日志
        Log.i("text", "params.toString()    :  " + params.toString());
        // Adds to the caller's own RequestParams object, so the caller's instance still holds the
        // token fields after this call returns.
        params.put("auth_token_secret", tokensecret);
        params.put("auth_token", token);
        client.get(url, params, responseHandler);
    }

    /**
     * Like post, but the params are not logged and no token fields are added.
     */
    public static void posthead(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(1000);
        client.addHeader("", "");
        params.toString();
        client.post(url, params, responseHandler);
    }
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(1000);
        client.addHeader("", "");
        Log.i("text", "params.toString()    :  " + params.toString());
        client.post(url, params, responseHandler);
    }

    public static void posttoken(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(1000);
        client.addHeader("", "");

        String token = SharedPreferencesUtil.getData(Application.getContext(), NdjdriverContants.AUTH_TOKEN, "").toString();    //token
        String tokensecret = SharedPreferencesUtil.getData(Application.getContext(), NdjdriverContants.AUTH_TOKEN_SECRET, "").toString();    //tokensecret
        // 在加入 token 之前记录参数，避免 token 写入日志
        Log.i("text", "params.toString()    :  " + params.toString());
        params.put("auth_token_secret", tokensecret);
        params.put("auth_token", token);
        client.post(url, params, responseHandler);
    }

}
