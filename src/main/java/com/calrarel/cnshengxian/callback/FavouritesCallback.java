/*
 * Maps a reply body onto Favourites. The text is read once from the OkHttp response body, which
 * can be consumed only once, and is then parsed by a fresh Gson.
 */
package com.calrarel.cnshengxian.callback;

import com.calrarel.cnshengxian.model.Favourites;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class FavouritesCallback extends Callback<Favourites> {
    @Override
    public Favourites parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Favourites favourites = new Gson().fromJson(string, Favourites.class);
        return favourites;
    }
}
