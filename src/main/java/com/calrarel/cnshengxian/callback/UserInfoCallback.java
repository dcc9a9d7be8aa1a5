/*
 * Turns an okhttp-utils response into a UserInfo by reading the whole body as text and mapping the
 * JSON with Gson; subclasses supply the remaining callbacks.
 */
package com.calrarel.cnshengxian.callback;

import com.calrarel.cnshengxian.model.UserInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UserInfoCallback extends Callback<UserInfo> {
    @Override
    public UserInfo parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        UserInfo userInfo = new Gson().fromJson(string, UserInfo.class);
        return userInfo;
    }
}
