/*
 * Reads the cart reply body once as a string, logs it at error level with the class name as
 * prefix, and maps it onto ShoppingCart through a new Gson instance.
 */
package com.calrarel.cnshengxian.callback;

import android.util.Log;

import com.calrarel.cnshengxian.model.ShoppingCart;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ShoppingCartCallback extends Callback<ShoppingCart>{
    @Override
    public ShoppingCart parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Log.e("打印返回数据","ShoppingCartCallback = " + string);
        ShoppingCart shoppingCart = new Gson().fromJson(string, ShoppingCart.class);
        return shoppingCart;
    }


}
