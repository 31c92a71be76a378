/*
 * Robolectric tests of the login screen against the local shop server. They cover the launcher
 * target, blank-field checks, accepted and refused logins, automatic sign-in from stored
 * credentials, and the no-network dialog. Each test begins as a new process with SpUtils rebuilt
 * on that test's application, then runs the services the application start queued. The account
 * shop01 with password 123456 is the one the tests expect the server to accept.
 */
package com.torletra.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torletra.seller.application.MyApplication;
import com.torletra.seller.logoin.LoginActivity;
import com.torletra.seller.utils.SpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // startShopServer returns at once if the seller.host port already answers, so a server
        // started by an earlier test class is reused.
        AppHost.startShopServer();
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a new application, but SpUtils keeps a static instance.
        // Clearing and recreating it points it at the current application's preferences.
        AppHost.newProcess();
        // Each queued service is created and given one start command, in queue order, until none
        // are left.
        AppHost.runStartedServices();
    }

    /**
     * Opens a fresh LoginActivity, fills both fields and taps login. Callers inspect the returned
     * activity for toasts, finishing or started intents.
     */
    private LoginActivity login(String name, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.ed_login_name)).setText(name);
        ((EditText) activity.findViewById(R.id.ed_login_password)).setText(password);
        activity.findViewById(R.id.btn_login_run).performClick();
        return activity;
    }

    private void assertOpensMainScreen(LoginActivity activity) throws Exception {
        // The login reply arrives asynchronously, so the wait idles the main looper between
        // checks. It fails after 500 rounds of 20 ms, about ten seconds.
        AppHost.await(activity::isFinishing);
        // getNextStartedActivity takes the first intent this activity started, so MainActivity
        // must be the first screen it opened.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SpUtils.getBool("login"));
    }

    @Test
    public void launcherStartsTheLoginScreen() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MyApplication);
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, which must be
        // LoginActivity.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login_run).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ed_login_password).getVisibility());
    }

    @Test
    public void goodLoginIsStoredAndOpensTheMainScreen() throws Exception {
        assertOpensMainScreen(login("shop01", "123456"));
        // A successful login also stores the typed name and password, which is what
        // storedLoginSignsInByItself relies on.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("shop01", SpUtils.getStr("name"));
        assertEquals("123456", SpUtils.getStr("password"));
    }

    @Test
    public void wrongPasswordToastsTheRefusalAndStays() throws Exception {
        LoginActivity activity = login("shop01", "111111");
        // The refusal text comes from the server reply, so the test waits for it instead of
        // asserting right after the click.
        AppHost.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SpUtils.getBool("login"));
    }

    @Test
    public void emptyNameThenEmptyPasswordAreRefused() {
        // A blank name is checked before the password. The assertNull below shows that neither
        // refusal reached the network dialog.
        login("", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login("shop01", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedLoginSignsInByItself() throws Exception {
        SpUtils.saveStr("name", "shop02");
        SpUtils.saveStr("password", "654321");
        // With name, password and login=true stored, opening the screen fills the name field and
        // signs in without a tap.
        SpUtils.saveBool("login", true);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("shop02", ((EditText) activity.findViewById(R.id.ed_login_name)).getText().toString());
        assertOpensMainScreen(activity);
    }

    @Test
    public void noNetworkShowsTheDialogThatOpensSettings() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetUtils.checkNetwork show its dialog when login is tapped.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity activity = login("shop01", "123456");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络不可用", ((TextView) dialog.findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_dialog_msg).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_line).getVisibility());
        // Tapping sure must both start the wireless settings action and close the dialog.
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }
}
