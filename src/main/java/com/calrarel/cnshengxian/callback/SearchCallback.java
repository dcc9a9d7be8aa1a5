/*
 * Parses search replies. The raw body is logged at error level as the whole message, and then Gson
 * maps the same string onto Search.
 */
package com.calrarel.cnshengxian.callback;

import android.util.Log;

import com.calrarel.cnshengxian.model.Search;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SearchCallback extends Callback<Search> {
    @Override
    public Search parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Log.e("打印搜索结果",string);
        Search search = new Gson().fromJson(string, Search.class);
        return search;
    }
}
