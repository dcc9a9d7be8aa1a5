// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves:
// the callback that the app's callback/ classes extend. OkHttpUtils calls onResponse and onError on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on the network thread: turns the answer into the model. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
