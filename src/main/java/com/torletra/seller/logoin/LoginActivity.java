/*
 * Shows the login screen, with its fields prefilled from the stored name and password; if the
 * stored "login" flag is true, it submits at once. submit checks that both fields are non-empty,
 * then posts username, password and clientid to the mobile_login endpoint through OkGo and parses
 * the reply into LoginBean. setData, on status "1", saves the credentials and the login flag,
 * opens MainActivity and finishes; the server's message is shown as a toast either way.
 */
package com.torletra.seller.logoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torletra.seller.MainActivity;
import com.torletra.seller.R;
import com.torletra.seller.application.MyApplication;
import com.torletra.seller.bean.LoginBean;
import com.torletra.seller.utils.NetUtils;
import com.torletra.seller.utils.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends Activity implements View.OnClickListener {

    private String name, password;
    private static final String TAG = "LoginActivity";
    private EditText mEdLoginName;
    private EditText mEdLoginPassword;
    private Button mBtnLoginRun;
    private TextView mTvLoginRegister;
    private TextView mTvLoginForgetpassword;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Read before the layout is set, so that initView can prefill the edit fields with them.
         name = SpUtils.getStr("name");
         password = SpUtils.getStr("password");
        boolean isLogin = SpUtils.getBool("login");
        setContentView(R.layout.activity_login);
        initView();


        //已登录过则自动登录
        if (isLogin) {
            // submit reads from the edit fields, so initView must run first to fill them with the
            // stored values.
            submit();
        }

    }

    private void initView() {
        mBtnLoginRun = this.findViewById(R.id.btn_login_run);
        mTvLoginRegister = this.findViewById(R.id.tv_login_register);
        mTvLoginForgetpassword = this.findViewById(R.id.tv_login_forgetpassword);
        mEdLoginName = this.findViewById(R.id.ed_login_name);
        mEdLoginPassword = this.findViewById(R.id.ed_login_password);
        //设置默认
        mEdLoginName.setText(name);
        mEdLoginPassword.setText(password);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are attached in onResume, so they are set again each time the screen resumes.
        mTvLoginForgetpassword.setOnClickListener(this);
        mTvLoginRegister.setOnClickListener(this);
        mBtnLoginRun.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the login button has a case; taps on the register and forgot-password views reach
        // this method but do nothing.
        switch (v.getId()) {
            case R.id.btn_login_run:
                submit();
                break;
        }
    }


    private void submit() {
        // validate
        NetUtils.checkNetwork(this);
        // The trimmed field values overwrite the fields, so setData later saves exactly what was
        // sent.
        name = mEdLoginName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        password = mEdLoginPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
//        获取客户ID
        String clientid = SpUtils.getStr("clientid");
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", password);
        map.put("clientid", clientid);
        // Tagging with this activity lets the request be identified by it in OkGo.
        OkGo.<String>post(MyApplication.HOST + "/api_app.php?act=mobile_login").tag(this).params(map).execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        LoginBean loginBean = gson.fromJson(s, LoginBean.class);
                        setData(loginBean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network or HTTP failure only a toast is shown, and nothing is
                        // saved.
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 处理数据
     * @param loginBean
     */
    public void setData(LoginBean loginBean) {
        // Status "1" counts as success; any other status leaves the user on this screen with only
        // the message toast.
        if (loginBean.getStatus().equals("1")) {
            Map<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("password", password);
            // Stores the credentials under "name" and "password", the keys MainActivity.initView
            // reads back.
            SpUtils.saveMoreobj(map);
            SpUtils.saveBool("login", true);
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
        // Uses the application context so the toast still shows after finish on success.
        Toast.makeText(MyApplication.getContext(), loginBean.getMessage(), Toast.LENGTH_SHORT).show();
    }


}
