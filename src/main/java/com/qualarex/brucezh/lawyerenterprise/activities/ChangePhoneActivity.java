/*
 * Lets the user replace their phone number after confirming an SMS code. Typing a number enables
 * and underlines the get-code text. Tapping it with an 11-character number starts a 60-second
 * DownTimer and sends the code request, and the timer callbacks onTick and onFinish then drive the
 * text, color and isTicking. An SMS content observer is registered in initView with the code field
 * and unregistered in onDestroy. Confirming checks the number with RegexUtils and verifies the
 * code; only on a non-null verify response does it submit the change, then open LoginActivity and
 * finish.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ChangePhoneCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.SendCodeCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.VerifyCodeCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.NormalRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.VerifyCodeResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.EditUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.regex.RegexUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.sms.SmsContent;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.timer.DownTimer;
import com.qualarex.brucezh.lawyerenterprise.widgets.timer.DownTimerListener;

import okhttp3.Call;

/**
 * <p>
 * 修改电话界面
 */
public class ChangePhoneActivity extends BaseActivity implements DownTimerListener {

    private TextView tvChangePhoneGetCode;                  //  获取验证码按钮
    private EditText etChangePhone;
    private EditText etChangePhoneCode;
    private Button btnChangePhone;

    private static final int VERIFY_CODE_RIGHT = 200;       //  验证码正确
    private static final int VERIFY_CODE_TIME_OUT = 1000;   //  验证码超时
    private static final int VERIFY_CODE_INVALIDATE = 2000; //  验证码无效
    private String mPhone;                                  //  电话号码
    private String mCode;                                   //  验证码
    private String mCodeToken;                              //  验证码Token
    private String bizId;
    private boolean isBright = true;                        //  验证码按钮是否处于可点击的状态
    /**
     * Set by onTick and cleared by onFinish; while true, the text watcher leaves the countdown
     * text and red color in place instead of restyling the get-code text.
     */
    private boolean isTicking;                              //  是否正处于计时中
    private SmsContent smsContent;                          //  短信观察者
    /**
     * Kept from the last changeCodeTextStyle call so the underline can be cleared when the number
     * is emptied or the timer ends with an invalid number; null until that method first runs.
     */
    private SpannableStringBuilder codeBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        init();
        initView();
        initListeners();

    }

    private void init() {
        setTitle(getString(R.string.title_change_phone));

    }

    private void initView() {
        etChangePhone = (EditText) findViewById(R.id.et_tv_change_phone);
        etChangePhoneCode = (EditText) findViewById(R.id.et_change_phone_code);
        tvChangePhoneGetCode = (TextView) findViewById(R.id.tv_change_phone_get_verify_code);
        // The get-code text starts disabled, so its click listener cannot fire until the phone
        // field has non-blank text.
        tvChangePhoneGetCode.setEnabled(false);
        btnChangePhone = (Button) findViewById(R.id.btn_change_phone_confirm);
        smsContent = new SmsContent(this, new Handler(), etChangePhoneCode);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
    }

    /**
     * Gives the get-code text its active look: an underline over its whole current text, enabled,
     * red, with LinkMovementMethod. SPAN_EXCLUSIVE_INCLUSIVE lets text added at the end extend the
     * underline.
     */
    private void changeCodeTextStyle() {
        String verifyCode = tvChangePhoneGetCode.getText().toString();
        codeBuilder = new SpannableStringBuilder(verifyCode);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        codeBuilder.setSpan(underlineSpan, 0, verifyCode.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvChangePhoneGetCode.setText(codeBuilder);
        tvChangePhoneGetCode.setEnabled(true);
        tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.red_bg));
        tvChangePhoneGetCode.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListeners() {
        //  电话EditText监听
        etChangePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Trimming means a field of only spaces counts as empty; mPhone is updated only
                // for non-blank text.
                boolean isEmpty = TextUtils.isEmpty(charSequence.toString().trim());
                if (!isEmpty) {
                    //  开始显示获取验证码按钮
                    mPhone = charSequence.toString().trim();
                    // During the countdown the text shows seconds left, so restyling it here would
                    // overwrite the timer display.
                    if (!isTicking) {
                        changeCodeTextStyle();
                    }
                } else {
                    //  开始隐藏获取验证码按钮
                    tvChangePhoneGetCode.setEnabled(false);
                    // While ticking, the text stays red but disabled, so the countdown still reads
                    // as running.
                    if (isTicking) {
                        tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.red_bg));
                    } else {
                        tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.hint_color));
                        if (codeBuilder != null) {
                            codeBuilder.clearSpans();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //  获取验证码按钮监听
        tvChangePhoneGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPhone is trimmed, so this catches only inner spaces; for example "138 0013
                // 8000" is rejected before the length test.
                if (!TextUtils.isEmpty(mPhone) && mPhone.indexOf(' ') != -1) {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                } else if (!TextUtils.isEmpty(mPhone) && mPhone.length() == 11) {
                    DownTimer downTimer = new DownTimer();
                    downTimer.setListener(ChangePhoneActivity.this);
                    // 60 * 1000L gives 60000 ms, and the long literal makes the multiplication use
                    // long.
                    downTimer.startDown(60 * 1000L);
                    sendCodeRequest();
                } else {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                }
            }
        });

        btnChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty phone, phone format, empty code. The first failure
                // shows its toast and no request is sent.
                mCode = etChangePhoneCode.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.shortToast(mContext, R.string.phone_number_is_null);
                } else if (!RegexUtils.isMobileNumber(mPhone)) {
                    ToastUtil.shortToast(mContext, R.string.phone_number_is_invalid);
                } else if (TextUtils.isEmpty(mCode)) {
                    ToastUtil.shortToast(mContext, R.string.verify_code_is_null);
                } else {
                    verifyCodeRequest();
                }
            }
        });
    }

    /**
     * 发送获取短信请求
     */
    private void sendCodeRequest(){
        // SendCodeCall is given only the context, so nothing on this screen reacts to the send
        // result.
        appAction.sendCode(mPhone, new SendCodeCall(mContext));
    }

    /**
     * 验证验证码
     */
    private void verifyCodeRequest() {
        // One load dialog spans both requests. It is dismissed in each error path and in the
        // change response.
        LoadDialog.show(mContext);
        appAction.verifyCode(mPhone, mCode, new VerifyCodeCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(VerifyCodeResponse response, int id) {
                // The load dialog stays up into changePhoneRequest, whose callbacks dismiss it.
                if (response != null) {
                    changePhoneRequest();
                }
            }
        });
    }

    /**
     * 修改电话请求
     */
    private void changePhoneRequest() {
        // Sends the same mPhone and mCode that just passed verification.
        appAction.changePhone(mPhone, mCode, new ChangePhoneCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(NormalRes response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    ToastUtil.shortToast(mContext, "手机号修改成功");
                    // The phone is the login name, so the user logs in again with the new one.
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
            }
        });
    }

    /*
    * 验证码计时监听回调
    * */
    @Override
    public void onTick(long millisUntilFinished) {
        tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.red_bg));
        // Integer division drops the fraction, so 59400 ms left shows "59s".
        tvChangePhoneGetCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        tvChangePhoneGetCode.setEnabled(false);
        isBright = false;
        // isTicking is set on every tick rather than at start, and this is what makes the text
        // watcher leave the countdown alone.
        isTicking = true;
    }

    /*
    * 验证码计时结束回调
    * */
    @Override
    public void onFinish() {
        isTicking = false;
        // Restores the default label first, because changeCodeTextStyle underlines whatever text
        // is current.
        tvChangePhoneGetCode.setText(R.string.register_get_verify_code);
        // Re-reads the field rather than mPhone. The text reactivates only if the number now in
        // the field passes RegexUtils; otherwise it is greyed out and its underline cleared.
        if (isValidPhone()) {
            tvChangePhoneGetCode.setEnabled(true);
            isBright = true;
            changeCodeTextStyle();
        } else {
            tvChangePhoneGetCode.setEnabled(false);
            tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.hint_color));
            isBright = false;
            if (codeBuilder != null) {
                codeBuilder.clearSpans();
            }
        }

    }

    /**
     * True only when the trimmed field text is non-empty and RegexUtils accepts it as a mobile
     * number.
     */
    private boolean isValidPhone() {
        String phone = etChangePhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && RegexUtils.isMobileNumber(phone)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, hides the soft keyboard when EditUtil reports that this touch calls
        // for it, then dispatches normally.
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
        // Other actions go to the window first and return true if it consumes them; otherwise the
        // activity's own dispatch runs.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the observer stops receiving SMS changes
        // once the screen is gone.
        getContentResolver().unregisterContentObserver(smsContent);
    }
}
