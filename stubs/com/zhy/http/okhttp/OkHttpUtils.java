// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: the get(), post() (form
// params and files) and postString() (content, mediaType) builders the app calls, handed on to okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(RequestBuilder.GET);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(RequestBuilder.POST_FORM);
    }

    public static RequestBuilder postString() {
        return new RequestBuilder(RequestBuilder.POST_STRING);
    }
}
