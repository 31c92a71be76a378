/*
 * Robolectric tests of the main screen, with shop01 and password 123456 stored before it opens.
 * They cover the home tab's sign-in URL, link handling and error page, the orders tab, logout,
 * press-back-twice to exit, and push notifications whose tap must arrive as a local broadcast. No
 * shop server is started: the shadowed WebView only records the URLs and data it was asked to
 * load.
 */
package com.torletra.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.igexin.sdk.PushIntentService;
import com.torletra.seller.application.MyApplication;
import com.torletra.seller.logoin.LoginActivity;
import com.torletra.seller.push.IntentService;
import com.torletra.seller.upload.UploadFragment;
import com.torletra.seller.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() throws Exception {
        // The order matters: fresh preferences, then the queued services, then the stored login,
        // and only then MainActivity, so its first load sees all of them.
        AppHost.newProcess();
        AppHost.runStartedServices();
        SpUtils.saveStr("name", "shop01");
        SpUtils.saveStr("password", "123456");
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = activity.findViewById(R.id.web_view_shop);
        shadowWebView = shadowOf(webView);
    }

    @Test
    public void homePageSignsInWithTheStoredLoginAndKeepsLinks() {
        String clientid = SpUtils.getStr(SpUtils.CLIENT_ID);
        assertNotNull(clientid);
        // Worked example: with client id abc, the expected URL is HOST +
        // /mobile/supplier/privilege.php?act=signin&username=shop01&password=123456&clietid=abc.
        String signin = MyApplication.HOST + "/mobile/supplier/privilege.php?act=signin&username=shop01&password=123456&clietid=" + clientid;
        assertEquals(signin, shadowWebView.getLastLoadedUrl());
        // Going to the list tab and back home reloads the same sign-in URL.
        activity.findViewById(R.id.Button_list).performClick();
        activity.findViewById(R.id.Button_home).performClick();
        assertEquals(signin, shadowWebView.getLastLoadedUrl());
        WebViewClient client = shadowWebView.getWebViewClient();
        // Returning true means the app takes the link over, and it does so by loading it in the
        // same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, MyApplication.HOST + "/goods"));
        assertEquals(MyApplication.HOST + "/goods", shadowWebView.getLastLoadedUrl());
        // A connect error replaces the page with inline HTML through loadDataWithBaseURL, and that
        // HTML contains 请检查网络.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", signin);
        assertTrue(shadowWebView.getLastLoadDataWithBaseURL().data.contains("请检查网络"));
    }

    @Test
    public void listTabLoadsTheOrders() {
        activity.findViewById(R.id.Button_list).performClick();
        assertEquals(MyApplication.HOST + "/mobile/supplier/order.php?act=list", shadowWebView.getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void mineLogsOut() {
        // Mine clears the stored login flag, starts LoginActivity and finishes the main screen.
        SpUtils.saveBool("login", true);
        activity.findViewById(R.id.Button_mine).performClick();
        assertFalse(SpUtils.getBool("login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksThenCloses() {
        // The first back press only shows 再次点击退出 and keeps the screen. A second press right after
        // finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * Pushes a payload the way the SDK stub delivers one, then returns the text of notification id
     * 0 after checking its title 新通知.
     */
    private String push(String payload) throws Exception {
        Context application = RuntimeEnvironment.getApplication();
        // Starting IntentService with PAYLOAD makes the stub's onStartCommand call
        // onReceiveMessageData, which sends the local broadcast MainActivity turns into a
        // notification.
        application.startService(new Intent(application, IntentService.class).putExtra(PushIntentService.PAYLOAD, payload));
        AppHost.runStartedServices();
        // A condition that is already true still idles the main looper once, which lets the local
        // broadcast and the notification post go through.
        AppHost.await(() -> true);
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("新通知", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void pushedOrdersShowNotificationsAndTapOpensUpload() throws Exception {
        // Both pushes are read at id 0, so the second replaces the first. Tag 2's text ends in a
        // space, and assertEquals checks it exactly.
        assertEquals("附近有新订单", push("{\"tag\":\"1\"}"));
        assertEquals("您有一笔订单快超时,请尽快 ", push("{\"tag\":\"2\"}"));
        Intent tap = new Intent(MainActivity.DATA).putExtra(MainActivity.TAP, MainActivity.TAP);
        // A global sendBroadcast with the same action must not open the upload form.
        activity.sendBroadcast(tap);
        AppHost.await(() -> true);
        assertNull("another app's broadcast opens upload", activity.getSupportFragmentManager().findFragmentByTag("cool"));
        // The same intent sent through LocalBroadcastManager must put an UploadFragment under tag
        // cool and hide the WebView.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(tap);
        AppHost.await(() -> activity.getSupportFragmentManager().findFragmentByTag("cool") instanceof UploadFragment);
        assertEquals(View.GONE, webView.getVisibility());
    }
}
