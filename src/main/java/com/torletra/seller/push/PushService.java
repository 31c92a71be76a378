/*
 * Push service that can be started but not bound, since onBind returns null.
 */
package com.torletra.seller.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的推送服务,由 PushManager.initialize 启动
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
