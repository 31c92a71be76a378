/*
 * Bridges the push SDK to the app. It keeps the client id it is given in SpUtils under CLIENT_ID.
 * It relays each payload to MainActivity as a local broadcast with action MainActivity.DATA,
 * carrying the payload under MESSAGE and the stored client id under CLIENT_ID. Because the
 * broadcast is local, only receivers registered with this process's LocalBroadcastManager get it.
 */
package com.torletra.seller.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.igexin.sdk.PushIntentService;
import com.torletra.seller.MainActivity;
import com.torletra.seller.utils.SpUtils;

/**
 * 接收个推的客户ID与透传消息
 */
public class IntentService extends PushIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        SpUtils.saveStr(SpUtils.CLIENT_ID, clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, String payload) {
        //交给 MainActivity 显示通知
        Intent intent = new Intent(MainActivity.DATA);
        intent.putExtra(MainActivity.MESSAGE, payload);
        intent.putExtra(MainActivity.CLIENT_ID, SpUtils.getStr(SpUtils.CLIENT_ID));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
