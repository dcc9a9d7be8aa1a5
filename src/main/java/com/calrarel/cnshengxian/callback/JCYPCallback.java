/*
 * Parses a reply into JCYP. The body text is logged at error level before Gson maps it, so the raw
 * reply shows in the log even when parsing throws.
 */
package com.calrarel.cnshengxian.callback;

import android.util.Log;

import com.calrarel.cnshengxian.model.JCYP;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class JCYPCallback extends Callback<JCYP> {
    @Override
    public JCYP parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Log.e("打印string","string = " + string);
        JCYP jcyp = new Gson().fromJson(string, JCYP.class);
        return jcyp;
    }
}
