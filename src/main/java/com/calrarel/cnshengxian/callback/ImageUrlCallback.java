/*
 * Reads the reply body as a string, logs it at error level under the tag String, and parses it
 * with Gson into an ImageUrl for the subclass handlers.
 */
package com.calrarel.cnshengxian.callback;

import android.util.Log;

import com.calrarel.cnshengxian.model.ImageUrl;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ImageUrlCallback extends Callback<ImageUrl> {

    @Override
    public ImageUrl parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Log.e("String", "string = " + string);
        ImageUrl imageUrl = new Gson().fromJson(string, ImageUrl.class);
        return imageUrl;
    }
}
