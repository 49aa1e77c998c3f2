/*
 * Signs a user in with phone number and password and stores the session for later screens. Two
 * text watchers keep mPhone and mPassword equal to the trimmed field text, and the login button
 * checks them and calls login2. On success, handleLogin saves the bearer token and credentials to
 * UtilSP, then requests the user info; when that returns it saves the ids, opens MainActivity,
 * broadcasts "Finish_Login" and finishes. Registration returns its phone, password and name
 * through onActivityResult, which fills the fields. The screen also hides the keyboard on some
 * taps and pins the font scale.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.network.AppAction;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LoginCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UserInfoCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LoginResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.UserInfoResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.EditUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppManager;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import okhttp3.Call;

/**
 * All four clickable views share this activity as their listener and are told apart by view id in
 * onClick.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Request code sent with the register screen and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_REGISTER = 1;
    private static final int REQUEST_CODE_FORGET_PWD = 2;

    private Context mContext;
    private AppAction appAction;

    private TextView tvForgetPwd, tvRegister, tvBack;
    private EditText etLoginUser, etLoginPwd;
    private Button btnLogin;

    /**
     * Hold the trimmed field text; null until the user first types or the fields are filled from a
     * registration result.
     */
    private String mPhone, mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        mContext = this;
        appAction = new AppAction(this);

        // initView must come first, since initListeners attaches watchers to the fields it finds.
        initView();
        initListeners();
    }

    private void initView() {
        etLoginUser = (EditText) findViewById(R.id.et_login_user2);
        etLoginUser.setAlpha(0.8f);
        etLoginPwd = (EditText) findViewById(R.id.et_login_pwd2);
        etLoginPwd.setAlpha(0.8f);

        // mPhone and mPassword are still null here, so both fields start empty, and no watcher is
        // attached yet to react.
        etLoginUser.setText(mPhone);
        etLoginPwd.setText(mPassword);

        btnLogin = (Button) findViewById(R.id.btn_login2);
        tvForgetPwd = (TextView) findViewById(R.id.tv_login_forget_pwd2);
        tvRegister = (TextView) findViewById(R.id.tv_login_register2);
        tvBack = (TextView) findViewById(R.id.tv_back);


        btnLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    private void initListeners() {
        // 账号
        etLoginUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a field of only spaces counts as empty at the login check, and "
                // 138 " is sent as "138".
                mPhone = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 密码
        etLoginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPassword = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login2:
                // Phone is checked before password, and only the first empty one is reported; both
                // checks read the watched fields, not the EditTexts.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.shortToast(this, getString(R.string.login_user_is_null));
                } else if (TextUtils.isEmpty(mPassword)) {
                    ToastUtil.shortToast(this, getString(R.string.login_pwd_is_null));
                } else {
                    loginRequest();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_login_forget_pwd2:
                // The forgot-password screen is started without a result, so nothing comes back
                // from it to onActivityResult.
                Intent intent2 = new Intent(this, PhoneVerifyActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_login_register2:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_REGISTER);
                break;
        }
    }

    private void loginRequest() {
        LoadDialog.show(mContext, "登录中...");

        // The dialog is closed in onError or in handleLogin; a failure of this call is reported as
        // a network problem.
        appAction.login2(mPhone, mPassword, "password", new LoginCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "网络异常，请检查网络！");
            }

            @Override
            public void onResponse(LoginResponse response, int id) {
                if (response != null) {
                    handleLogin(response);
                }
            }
        });
    }

    private void handleLogin(LoginResponse response) {
        // The old token is removed before the new one is written with a "Bearer " prefix, so a
        // token abc is stored as "Bearer abc".
        UtilSP.remove(mContext, "access_token");
        UtilSP.put(mContext, "access_token", "Bearer " + response.getAccess_token());

        // The phone and password saved are the trimmed values that were just sent.
        UtilSP.put(mContext, "loginPhone", mPhone);
        UtilSP.put(mContext, "loginPwd", mPassword);

        // The loading dialog closes here, so the user-info request runs without one.
        LoadDialog.dismiss(mContext);

        // userInfo takes no token argument and is called only after the new token is stored.
        appAction.userInfo(new UserInfoCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure of this second request is shown as a wrong name or password, not as a
                // network error.
                ToastUtil.shortToast(mContext, "用户名或密码错误！");
            }

            @Override
            public void onResponse(UserInfoResponse response, int id) {
                if (response != null) {
                    UtilSP.put(mContext, "autoLogin", true);
                    UtilSP.put(mContext, "LoginType", "phoneLogin");

                    // An empty id or member id is not written, so any value stored from an earlier
                    // login is kept.
                    if (!TextUtils.isEmpty(response.getId())) {
                        UtilSP.put(mContext, "Id", response.getId());
                    }

                    if (!TextUtils.isEmpty(response.getMemberId())) {
                        UtilSP.put(mContext, "login_user_id", response.getMemberId());
                    }

                    ToastUtil.shortToast(mContext, "登录成功");
                    startActivity(new Intent(mContext, MainActivity.class));
                    // The broadcast goes out after MainActivity is started, and this screen then
                    // finishes itself.
                    sendBroadcast(new Intent("Finish_Login"));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, and so is any request code other than registration.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_REGISTER:
                    Bundle receiveBundle = data.getExtras();
                    String rPhone = receiveBundle.getString("registerPhone");
                    String rPassword = receiveBundle.getString("registerPwd");
                    String rName = receiveBundle.getString("registerName");

                    // Setting the text fires the watchers, so mPhone and mPassword take the
                    // returned values and a tap on login can use them at once.
                    etLoginUser.setText(rPhone);
                    etLoginPwd.setText(rPassword);

                    // The registration values go to UtilSP only when phone, password and name are
                    // all non-empty; the fields are filled either way.
                    if (!TextUtils.isEmpty(rPhone) && !TextUtils.isEmpty(rPassword)
                            && !TextUtils.isEmpty(rName)) {
                        UtilSP.put(this, "loginPhone", rPhone);
                        UtilSP.put(this, "loginPwd", rPassword);
                        UtilSP.put(this, "loginName", rName);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // EditText 判断事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press the focused view and the event go to EditUtil.isShouldHideInput, and when
        // it returns true the keyboard is hidden; the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other events go to the window first and fall back to this activity's onTouchEvent when
        // the window does not consume them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        // setToDefaults sets fontScale to 1, and updateConfiguration applies that to the returned
        // Resources on every call, so text keeps its default size whatever the system font setting
        // is.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the condition holds, every activity tracked by AppManager is finished along with
        // this one; the key then goes to the default handling either way.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN && event.getAction() == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishAllActivity();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
