/*
 * Turns an HTTP reply into a Base2 object for the okhttp callback library. The body is read once
 * as text, logged at error level with a marker, and then parsed by Gson.
 */
package com.calrarel.cnshengxian.callback;

import android.util.Log;

import com.calrarel.cnshengxian.model.Base2;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class BaseCallback extends Callback<Base2> {
    @Override
    public Base2 parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Log.e(BaseCallback.class.getSimpleName(),">>>>>> " + string);
        Base2 base = new Gson().fromJson(string, Base2.class);
        return base;
    }
}
