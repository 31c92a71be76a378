/*
 * Hosts the seller's main screen: a WebView that signs in to the server's supplier pages using the
 * name, password and client id stored in SpUtils, plus a frame that shows UploadFragment. Four
 * bottom buttons switch between these through onClick. A local broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, reacts to "data" intents. A "tap" extra jumps to the
 * upload tab; otherwise a message that comes with a client id is parsed into PushBean and shown as
 * a system notification. onActivityResult passes results to the fragment tagged "cool", which the
 * money button adds, and Back must be pressed twice within two seconds to finish.
 */
package com.torletra.seller;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torletra.seller.application.MyApplication;
import com.torletra.seller.bean.PushBean;
import com.torletra.seller.logoin.LoginActivity;
import com.torletra.seller.upload.UploadFragment;
import com.torletra.seller.utils.SpUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Serves as both the intent extra key for the push client id and the SpUtils key that initView
     * reads the stored client id from.
     */
    public static final String CLIENT_ID = "clientid";
    public static final String DATA = "data";
    /**
     * Serves as both the extra key and its expected value: the receiver switches tabs only when
     * the "tap" extra equals "tap".
     */
    public static final String TAP = "tap";
    public static final String UPLOAD = "upload";
    public static final String MESSAGE = "message";
    private FrameLayout layout_frame;
    private Button Button_home, Button_list, Button_money, Button_mine;
    private WebView webView;
    private FragmentTransaction transaction;
    /**
     * Read once in initView and reused by the home button to rebuild the sign-in URL, so later
     * changes in SpUtils are not picked up while this activity lives.
     */
    private String clientid, name, password;
    /**
     * Time in milliseconds of the last Back press that showed the exit toast. Starting at 0 means
     * the first press always shows the toast.
     */
    private long mEvemtTimes = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // The receiver registered here is the same instance that onDestroy unregisters, so pushes
        // stop arriving once the activity is destroyed.
        registerBoradcastReceiver();
        initView();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * 接收推送过来的数据
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DATA)) {
                // setChecked alone does not fire the click listener, so onClick is called directly
                // to swap in the upload fragment. The cast requires the layout view behind
                // Button_money to be a RadioButton.
                if (intent.getStringExtra(TAP) != null && intent.getStringExtra(TAP).equals(TAP)) {
                    Log.d("MainActivity", "log");
                    //跳页
                    ((RadioButton) Button_money).setChecked(true);
                    onClick(Button_money);

                } else {
                    String msg = intent.getStringExtra(MESSAGE);
                    String cid = intent.getStringExtra(CLIENT_ID);
                    Log.e("MainActivity", "onReceive: message" + msg + "...cid" + cid);

                    // A notification is shown only when both the client id and message extras are
                    // present; any other non-tap intent is ignored.
                    if (cid != null) {
                        if (msg != null) {
                            Log.d("MainActivity", "进这没?");
                            showNotification(msg);
                        }
                    }
                }


            }
        }
    };

    /**
     * 开启webview
     */
    private void initView() {
        // layout_frame and the WebView are toggled in onClick so that only one of them is visible
        // at a time.
        layout_frame = this.findViewById(R.id.layout_frame);

        Button_home = this.findViewById(R.id.Button_home);
        Button_list = this.findViewById(R.id.Button_list);
        Button_money = this.findViewById(R.id.Button_money);
        Button_mine = this.findViewById(R.id.Button_mine);
        Button_home.setOnClickListener(this);
        Button_list.setOnClickListener(this);
        Button_mine.setOnClickListener(this);
        Button_money.setOnClickListener(this);

        //webView
        webView = this.findViewById(R.id.web_view_shop);
        webView.setWebViewClient(new WebViewClient() {
            //拦截js方式加载网页,在本webView中加载网页，而不跳转到浏览器
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every navigated URL in this same view, and returning true stops the system
                // from handing it to an external browser.
                view.loadUrl(url);
                return true;//返回true时这里消费了，不会继续传递。
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //展示错误页面
                view.loadDataWithBaseURL(null,"<p><h1>请检查网络</h1></p>","text/html", "UTF-8",null);
            }
        });
        // Starts at 25 percent zoom; together with the wide viewport and overview mode settings
        // below, this fits wide pages to the screen.
        webView.setInitialScale(25);//缩放比例
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // These keys match what LoginActivity reads and saves: "name" and "password" come from
        // setData, and "clientid" is the same key submit sends.
        clientid = SpUtils.getStr(CLIENT_ID);
        name = SpUtils.getStr("name");
        password = SpUtils.getStr("password");
        webView.setHorizontalScrollBarEnabled(false);//用于设置横向滚动条是否显示
        webView.setVerticalScrollBarEnabled(false);//用于设置纵向滚动条是否显示。

        // Builds the sign-in URL by plain concatenation. For example, name shop1, password pw and
        // client id abc give HOST +
        // /mobile/supplier/privilege.php?act=signin&username=shop1&password=pw&clietid=abc.
        webView.loadUrl(MyApplication.HOST + "/mobile/supplier/privilege.php?act=signin&username=" + name + "&password=" + password + "&clietid=" + clientid);
        // Logs the same URL with the password parameter left out.
        Log.d("网址", MyApplication.HOST + "/mobile/supplier/privilege.php?act=signin&username=" + name + "&clietid=" + clientid);
    }

    /**
     * 实现各种控件点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_home:
                // Reloads the same sign-in URL as initView, so each tap on home signs in again.
                webView.loadUrl(MyApplication.HOST + "/mobile/supplier/privilege.php?act=signin&username=" + name + "&password=" + password + "&clietid=" + clientid);

                webView.setVisibility(View.VISIBLE);
                layout_frame.setVisibility(View.GONE);
                break;
            case R.id.Button_list:
                // Loads the order list page with no credentials in the URL.
                webView.loadUrl(MyApplication.HOST + "/mobile/supplier/order.php?act=list");
                webView.setVisibility(View.VISIBLE);
                layout_frame.setVisibility(View.GONE);
                break;
            case R.id.Button_money:
                webView.setVisibility(View.GONE);
                layout_frame.setVisibility(View.VISIBLE);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                transaction = supportFragmentManager.beginTransaction();
                // Each tap replaces whatever is in the frame with a new UploadFragment under the
                // tag "cool", which onActivityResult looks up.
                transaction.replace(R.id.layout_frame, new UploadFragment(), "cool");
                transaction.commit();
                break;
            case R.id.Button_mine:
                // Clearing the flag stops LoginActivity from auto-submitting in its onCreate.
                // finish then removes this screen from the back stack.
                SpUtils.saveBool("login", false);
                MainActivity.this.startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                break;
        }
    }

    /**
     * 实现点击两次退出
     * @param keyCode
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //获取返回键的KEY值
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with mEvemtTimes at 10000, a press at 11500 is 1500 ms later, which is not
            // over 2000, so the activity finishes. A press at 12500 would show the toast again and
            // reset the time.
            if (System.currentTimeMillis() - mEvemtTimes > 2000) {
                Toast.makeText(MyApplication.getContext(), "再次点击退出", Toast.LENGTH_SHORT).show();
                mEvemtTimes = System.currentTimeMillis();
            } else {
                finish();
            }
            // The Back key is consumed in both branches, so the default back handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 将接受到的一些信息传递过来
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // DATA is the only action registered. Because this goes through LocalBroadcastManager,
        // only intents sent the same way within this app's process arrive.
        myIntentFilter.addAction(DATA);
        //注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * 自定义带声音的通知
     */
    private void showNotification(String json) {
        //准备
        Gson gson = new Gson();
        // The message extra is JSON, and PushBean's tag chooses the notification text below.
        PushBean pushBean = gson.fromJson(json, PushBean.class);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApplication.getContext())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle("新通知")
                .setSmallIcon(R.drawable.push);
        Log.d("MainActivity", "进这没2222?");
        // Tag "1" and tag "2" each set a content text; any other tag leaves the notification with
        // only its title.
        if (pushBean.getTag().equals("1")) {
            mBuilder.setContentText("附近有新订单");
        } else if (pushBean.getTag().equals("2")) {
            mBuilder.setContentText("您有一笔订单快超时,请尽快 ");
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the fixed id 0, so each new notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(0, mBuilder.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding requires the money tab to have been opened, so that a fragment tagged "cool"
        // exists.
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("cool");
        fragmentByTag.onActivityResult(requestCode, resultCode, data);
    }
}
