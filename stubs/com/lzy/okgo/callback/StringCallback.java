/*
 * Stand-in for OkGo 2.x's StringCallback (com.lzy.okgo), which no registry serves. Both callbacks
 * run on the main thread.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    /** A failed call has no response; an error status has one, already read. */
    public void onError(Call call, Response response, Exception e) {
        Log.e("OkGo", "request failed: " + call.request().url(), e);
    }
}
