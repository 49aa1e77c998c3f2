/*
 * Lets a signed-in user change the password. The old password, the new one and its repeat are
 * typed into three fields. Text watchers copy each field's trimmed text into a string field. The
 * complete button checks those strings in a fixed order, then sends the change request. On success
 * it opens LoginActivity and finishes. A link span on the "to reset" text, and that text's own
 * click listener, lead to PhoneVerifyActivity. Touches outside the focused input hide the soft
 * keyboard.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ChangePswCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.ChangePswResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.EditUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.regex.RegexUtils;
import com.qualarex.brucezh.lawyerenterprise.widgets.MyUnderlineSpan;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import okhttp3.Call;

/**
 * 已登陆状态下修改密码
 */
public class ModifyPwdActivity extends BaseActivity {

    private TextView tvToReset;
    private Button btnModifyComplete;
    private EditText etModifyOriginalPwd;
    private EditText etModifyNewPwd;
    private EditText etModifyNewPwdAgain;
    /**
     * Each stays null until its field is first edited. TextUtils.isEmpty treats null the same as
     * empty text.
     */
    private String originalStr, newPwdStr, newPwdAgainStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        // init only sets the title, so it can run before the views are looked up.
        init();
        initView();
        initListeners();
    }

    private void init() {
        setTitle(getString(R.string.title_modify_pwd));
    }

    private void initView() {
        tvToReset = (TextView) findViewById(R.id.tv_modify_pwd_to_reset);

        //----------在textview中添加点击事件
        String toReset = tvToReset.getText().toString();
        SpannableStringBuilder toResetBuilder = new SpannableStringBuilder(toReset);
        toResetBuilder.setSpan(new MyUnderlineSpan(this, toReset), toReset.length() - 4, toReset.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvToReset.setText(toResetBuilder);
        // LinkMovementMethod is needed for the span to receive taps.
        tvToReset.setMovementMethod(LinkMovementMethod.getInstance());

        btnModifyComplete = (Button) findViewById(R.id.btn_modify_pwd_complete);
        etModifyOriginalPwd = (EditText) findViewById(R.id.et_modify_pwd_original);
        etModifyNewPwd = (EditText) findViewById(R.id.et_modify_new_pwd);
        etModifyNewPwdAgain = (EditText) findViewById(R.id.et_modify_pwd_new_again);
    }

    private void initListeners() {
        //---------编辑框内容监听
        etModifyOriginalPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The value is trimmed, so a field holding only spaces counts as empty when the
                // button is pressed.
                originalStr = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etModifyNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwdStr = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etModifyNewPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPwdAgainStr = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //-----------点击事件实现
        btnModifyComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty old, empty new, empty repeat (all share one message),
                // then the letters-and-digits rule on the new password, then the repeat matching
                // it. Only the first failing check shows a toast. For example, "abc1" with "abc2"
                // fails only on matching.
                if (TextUtils.isEmpty(originalStr)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_null);
                } else if (TextUtils.isEmpty(newPwdStr)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_null);
                } else if (TextUtils.isEmpty(newPwdAgainStr)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_null);
                } else if (!RegexUtils.isNumberAndAlpha(newPwdStr)){
                    ToastUtil.shortToast(mContext, R.string.pwd_is_invalid);
                } else if (!newPwdStr.equals(newPwdAgainStr)){
                    ToastUtil.shortToast(mContext, R.string.pwd_is_not_same);
                } else {
                    // Reached only when all three strings are non-empty and both new values are
                    // equal.
                    modifyPwdRequest();
                }
            }
        });
        tvToReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ModifyPwdActivity.this, PhoneVerifyActivity.class));
            }
        });
    }

    /**
     * 修改密码接口调用
     */
    private void modifyPwdRequest() {
        LoadDialog.show(mContext);
        // Both new values are sent, even though they were already checked to be equal.
        appAction.changePsw(originalStr, newPwdStr, newPwdAgainStr, new ChangePswCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError: "+e.getMessage());
            }

            @Override
            public void onResponse(ChangePswResponse response, int id) {
                LoadDialog.dismiss(mContext);
                // A null response closes the dialog but keeps the user on this screen.
                if (response != null){
                    ToastUtil.shortToast(mContext, "密码修改成功");
                    // The user is sent to sign in again with the new password. finish removes this
                    // screen from the back stack.
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * 触发事件，如果是输入法则隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down event the keyboard is hidden if EditUtil says the touch is outside the
        // focused input. The event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // For every other action, the window gets the event first. It reaches the activity's own
        // dispatch only when the window does not consume it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
