/*
 * Sets up the application on start: records itself and its application context in static fields,
 * initialises SpUtils, registers PushService and IntentService with the Getui PushManager, and
 * configures the OkGo HTTP client. Other classes read HOST as the server base URL and call
 * getContext when they need a context outside an activity.
 */
package com.torletra.seller.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.torletra.seller.push.IntentService;
import com.torletra.seller.push.PushService;
import com.torletra.seller.utils.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {


    private static Context mContext;
    private List<Activity> mActivityList = new ArrayList<>();
    public static final String TAG = MyApplication.class.getSimpleName();
    private static MyApplication mMyApplication;
    //服务器地址,系统属性 seller.host 可指向别的服务器
    public static final String HOST = System.getProperty("seller.host", "http://203.0.113.4");

    /**
     * 获取单例
     *
     * @return
     */
    public static MyApplication getInstance() {
        // After onCreate this returns the running application. Before that, it builds an instance
        // through the constructor, and the framework never starts that instance.
        if (mMyApplication == null) {
            mMyApplication = new MyApplication();
        }
        return mMyApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMyApplication = this;
        // Initialised here, before any activity reads stored values through SpUtils.
        SpUtils.newInstance(this);
        // This is the application context, so getContext can be used from static code; it stays
        // null until onCreate runs.
        mContext = getApplicationContext();
        //初始化个推
        PushManager.getInstance().initialize(getContext(), PushService.class);
        //注册接收推送消息的IntentService
        PushManager.getInstance().registerPushIntentService(getContext(), IntentService.class);
        okgo();

    }

    private void okgo() {
        //初始化
        OkGo.init(this);

        try {
            // The timeouts are 60000 ms, that is 60 seconds each. If any configuration call
            // throws, the error is only printed and startup continues.
            OkGo.getInstance().debug("OkGo")
                    .setConnectTimeout(60000)               //连接超时时间
                    .setReadTimeOut(60000) //读取超时时间
                    .setWriteTimeOut(60000) //写入超时时间
                    .setCacheMode(CacheMode.NO_CACHE)        //全局统一缓存模式
                    .setCacheTime(-1L)
                    .setCookieStore(new PersistentCookieStore());        //cookie持久化存储
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提供上下文
     *
     * @return
     */
    public static Context getContext() {
        return mContext;
    }
}
