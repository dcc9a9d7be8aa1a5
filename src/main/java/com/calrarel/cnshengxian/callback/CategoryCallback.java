/*
 * Reads the reply body as one string, logs it at error level, and maps it onto Category with a new
 * Gson per call. The class stays abstract, so subclasses supply the response handlers.
 */
package com.calrarel.cnshengxian.callback;

import android.util.Log;

import com.calrarel.cnshengxian.model.Category;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class CategoryCallback extends Callback<Category> {
    @Override
    public Category parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Log.e("返回数据","string = " + string);
        Category category = new Gson().fromJson(string, Category.class);
        return category;
    }
}
