/*
 * Lets a user set a new password for the phone number passed in the intent, then sends them to
 * login. Two text watchers copy the trimmed field text into mNewPwd and mNewPwdAgain. The confirm
 * button checks those copies in a fixed order and only then calls forgetPwdRequest, which posts
 * the phone number and the new password. dispatchTouchEvent hides the soft keyboard when a press
 * lands where EditUtil says it should.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ForgetPswCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.ForgetPswResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.EditUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.regex.RegexUtils;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import okhttp3.Call;

/**
 * 忘记密码 重置密码
 */
public class ForgetPassWordActivity extends BaseActivity {

    /**
     * mNewPwd and mNewPwdAgain hold the trimmed text of these fields, kept current by the watchers.
     * They stay null until the first edit, and TextUtils.isEmpty treats null as empty.
     */
    private EditText etNewPwd;
    private String mNewPwd;
    private EditText etNewPwdAgain;
    private String mNewPwdAgain;
    private Button btnResetConfirm;
    /**
     * Read from the resetPhone extra and sent as is. It is null if the extra is absent.
     */
    private String mPhone;
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        init();
        initView();
        initListeners();
    }

    private void init() {
        setTitle(getString(R.string.title_reset_pwd));
        if (getIntent() != null) {
            mPhone = getIntent().getStringExtra("resetPhone");
            mCode = getIntent().getStringExtra("resetCode");
        }
    }

    private void initView() {
        etNewPwd = (EditText) findViewById(R.id.et_reset_new_pwd);
        etNewPwdAgain = (EditText) findViewById(R.id.et_reset_again_pwd);
        btnResetConfirm = (Button) findViewById(R.id.btn_reset_confirm);
    }

    private void initListeners() {
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because of the trim, "  ab12 " is stored as "ab12", and a field holding only
                // spaces counts as empty in the checks.
                mNewPwd = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etNewPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNewPwdAgain = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnResetConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order, so only the first failing rule is reported: new
                // password empty, repeat empty, RegexUtils.isNumberAndAlpha rejects the new
                // password, or the two differ.
                if (TextUtils.isEmpty(mNewPwd)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_null);
                } else if (TextUtils.isEmpty(mNewPwdAgain)) {
                    ToastUtil.shortToast(mContext, R.string.new_pwd_is_null);
                } else if (!RegexUtils.isNumberAndAlpha(mNewPwd)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_invalid);
                } else if (!mNewPwd.equals(mNewPwdAgain)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_not_same);
                } else { // 发送请求
                    forgetPwdRequest();
                }
            }
        });
    }

    private void forgetPwdRequest() {
        LoadDialog.show(mContext);
        appAction.forgetPsw(mPhone, mNewPwd, new ForgetPswCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(ForgetPswResponse response, int id) {
                LoadDialog.dismiss(mContext);
                // Any non-null response counts as success. A null response dismisses the dialog
                // but leaves the user on this screen with no message.
                if (response != null) {
                    // Finishing after starting login keeps Back from returning to this form.
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on ACTION_DOWN, and then the touch takes the normal
        // Activity path.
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
        // Other actions go straight to the window and fall back to onTouchEvent.
        // Activity.dispatchTouchEvent does the same, apart from its ACTION_DOWN user-interaction
        // hook.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
