/*
 * Reads the whole reply body as text and maps it onto Detail with a new Gson instance per
 * response. Unlike several sibling callbacks, it logs nothing.
 */
package com.calrarel.cnshengxian.callback;

import com.calrarel.cnshengxian.model.Detail;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class DetailCallback extends Callback<Detail> {
    @Override
    public Detail parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Detail detail = new Gson().fromJson(string, Detail.class);
        return detail;
    }
}
