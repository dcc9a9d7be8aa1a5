/*
 * Reads the reply body as text and maps it onto Verify with Gson, without logging. Read or parse
 * failures leave parseNetworkResponse as thrown exceptions.
 */
package com.calrarel.cnshengxian.callback;

import com.calrarel.cnshengxian.model.Verify;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class VerifyCallback extends Callback<Verify> {
    @Override
    public Verify parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Verify verify = new Gson().fromJson(string, Verify.class);
        return verify;
    }
}
