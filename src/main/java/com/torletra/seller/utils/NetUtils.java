/*
 * Offline check shared by screens. It asks ConnectivityManager for the active network and, when
 * there is none or it is not connected, shows a BaseAlertDialog whose sure button opens the system
 * wireless settings.
 */
package com.torletra.seller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

public class NetUtils {

    /**
     * 没有网络时弹框提示,可去系统设置打开网络
     */
    public static void checkNetwork(final Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null info means no active network at all. A network that exists but is not yet
        // connected also falls through to the dialog.
        if (info != null && info.isConnected()) {
            return;
        }
        // The dialog is shown and the method returns at once, so the caller's own flow is not
        // stopped by this check.
        new BaseAlertDialog(activity).builder()
                .setTitle("网络不可用")
                .setMsg("当前没有网络连接,请设置网络")
                .setSureButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setCancelButton("取消", null)
                .show();
    }
}
