/*
 * Reads the reply body as text and lets a new Gson map it onto Order. Any exception from reading
 * or parsing passes out of parseNetworkResponse.
 */
package com.calrarel.cnshengxian.callback;

import com.calrarel.cnshengxian.model.Order;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class OrderCallback extends Callback<Order> {
    @Override
    public Order parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        Order order = new Gson().fromJson(string, Order.class);
        return order;
    }
}
