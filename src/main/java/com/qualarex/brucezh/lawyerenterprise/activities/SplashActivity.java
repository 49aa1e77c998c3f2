/*
 * Decides where the app goes after launch. It first checks the camera, storage, audio and coarse
 * location permissions. After a one-second delay it reads saved preferences and either replays a
 * stored login or opens LoginActivity. Both login paths, the stored QR-scan user name and the
 * stored phone and password, pass a non-null LoginResponse to handleLogin, which saves the bearer
 * token and then fetches user info. The outcomes start MainActivity or LoginActivity and finish
 * this activity; a refused permission instead shows a toast and finishes.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.network.AppAction;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LoginCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UserInfoCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LoginResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.UserInfoResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import okhttp3.Call;

public class SplashActivity extends Activity {

    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult; any value works as long as no other request from this activity
     * reuses it.
     */
    private static final int OPEN_CAMERA = 1000;
    /**
     * Created in onCreate and shared by both login requests and handleLogin.
     */
    private AppAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        action = new AppAction(this);

        // Runs after action is assigned, because startEntrance's delayed task can reach action
        // when the camera permission is already held.
        needPermission();
    }

    private void needPermission() {
        // Only the camera grant is checked; when it is present, the other three permissions are
        // not requested and startEntrance runs directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION}, OPEN_CAMERA);
        else
            startEntrance();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The four results follow the order of the four requested permissions, so a single denial
        // takes the exit branch.
        if (requestCode == OPEN_CAMERA) {
            // grantResults is empty when the request was interrupted
            if (grantResults.length >= 4
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED)
                startEntrance();
            else {
                ToastUtil.shortToast(this, "授权失败，程序即将退出！");
                // Finishing 1.5 seconds later leaves the toast visible for a moment before the
                // activity closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity.this.finish();
                    }
                }, 1500);
            }
        }
    }

    private void startEntrance() {
        // A Handler created here on the main thread runs the task 1000 ms later on that same
        // thread, holding the splash screen for about a second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With the defaults, a first launch has autoLogin false and goes to LoginActivity,
                // and an empty LoginType matches neither login branch.
                boolean isAutoLogin = UtilSP.get(SplashActivity.this, "autoLogin", false);
                String loginType = UtilSP.get(SplashActivity.this, "LoginType", "");
                if (isAutoLogin) {
                    // For example, autoLogin true with LoginType "qrcodeLogin" takes the QR path,
                    // while "phoneLogin" replays the stored phone and password.
                    if (TextUtils.equals(loginType, "qrcodeLogin"))
                        qrcodeLoginRequest();
                    else if (TextUtils.equals(loginType, "phoneLogin")) {
                        String mPhone = UtilSP.get(SplashActivity.this, "loginPhone", "");
                        String mPassword = UtilSP.get(SplashActivity.this, "loginPwd", "");
                        phoneLoginRequest(mPhone, mPassword);
                    }
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                }
            }
        }, 1000);
    }

    //手机登录请求
    private void phoneLoginRequest(String mPhone, String mPassword) {
        // The dialog is dismissed in both callbacks before any navigation.
        LoadDialog.show(this, "登录中...");
        // On error the phone path shows a toast and opens the login screen without clearing stored
        // data, unlike the QR path.
        action.login2(mPhone, mPassword, "password", new LoginCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(SplashActivity.this);
                ToastUtil.shortToast(SplashActivity.this, "网络异常，请检查网络！");
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                SplashActivity.this.finish();
            }

            @Override
            public void onResponse(LoginResponse response, int id) {
                LoadDialog.dismiss(SplashActivity.this);
                // A null response counts as a failed login and falls back to the login screen.
                if (response != null) {
                    handleLogin(response);
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                }
            }
        });
    }

    //扫码账号登录请求
    private void qrcodeLoginRequest() {
        LoadDialog.show(this);
        // The QR path needs only the stored user name; the request is sent only when that name is
        // non-empty.
        String user = UtilSP.get(this, "userName", "");
        if (!TextUtils.isEmpty(user)) {
            action.login(user, "password", new LoginCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(SplashActivity.this);
                    // The exception's message is appended to the toast text.
                    ToastUtil.shortToast(SplashActivity.this, "onError: " + e.getMessage());
                    // Unlike the phone path, this clears stored values first, so the next launch
                    // no longer sees autoLogin as true.
                    startLoginActivity();
                }

                @Override
                public void onResponse(LoginResponse response, int id) {
                    LoadDialog.dismiss(SplashActivity.this);
                    if (response != null) {
                        handleLogin(response);
                    } else {
                        startLoginActivity();
                    }
                }
            });
        }
    }

    // 保存令牌并获取用户信息
    private void handleLogin(LoginResponse response) {
        // The token is stored with a "Bearer " prefix, for example "abc" becomes "Bearer abc", and
        // this happens before the userInfo request is issued.
        UtilSP.put(SplashActivity.this, "access_token", "Bearer " + response.getAccess_token());
        action.userInfo(new UserInfoCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(SplashActivity.this, "登录失败");
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                SplashActivity.this.finish();
            }

            @Override
            public void onResponse(UserInfoResponse response, int id) {
                if (response != null) {
                    // autoLogin is set only once user info arrives, so a later launch replays the
                    // login only after a full success.
                    UtilSP.put(SplashActivity.this, "autoLogin", true);
                    // Id and memberId are written only when non-empty; otherwise any earlier
                    // stored value stays.
                    if (!TextUtils.isEmpty(response.getId())) {
                        UtilSP.put(SplashActivity.this, "Id", response.getId());
                    }
                    if (!TextUtils.isEmpty(response.getMemberId())) {
                        UtilSP.put(SplashActivity.this, "login_user_id", response.getMemberId());
                    }
                    ToastUtil.shortToast(SplashActivity.this, R.string.login_suc);
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                }
            }
        });
    }

    private void startLoginActivity() {
        // Wipes stored values through UtilSP.clear before showing the login screen; only the QR
        // path's failure branches call this.
        UtilSP.clear(SplashActivity.this);
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        SplashActivity.this.finish();
    }
}
