/*
 * Runs the phone-verification step before a password reset: the user types a phone number, asks
 * for an SMS code, enters the code and submits both. Text watchers keep mPhone and mCode in step
 * with the two fields. The phone watcher, the 60-second countdown callbacks and
 * changeCodeTextStyle together decide whether the get-code label is red, underlined and clickable,
 * or grey and disabled. A content observer on the SMS provider is given the code field; it is
 * registered in initView and unregistered in onDestroy. On a non-null verify response, the phone
 * and code are handed to ForgetPassWordActivity and this screen finishes.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.qualarex.brucezh.lawyerenterprise.network.callback.SendCodeCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.VerifyCodeCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.VerifyCodeResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.EditUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.LogUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.regex.RegexUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.sms.SmsContent;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.timer.DownTimer;
import com.qualarex.brucezh.lawyerenterprise.widgets.timer.DownTimerListener;

import okhttp3.Call;

public class PhoneVerifyActivity extends BaseActivity implements DownTimerListener {

    private static final int VERIFY_CODE_RIGHT = 200;
    private static final int VERIFY_CODE_TIME_OUT = 1000;
    private static final int VERIFY_CODE_INVALIDAE = 2000;
    private EditText etVerifyPhone;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    private Button btnNext;
    /**
     * True while a countdown runs. It is set on each tick and cleared in onFinish, and the phone
     * watcher reads it so that typing does not restyle the label mid-countdown.
     */
    private boolean isTicking;

    /**
     * mPhone and mCode are trimmed copies of the two fields, updated on every keystroke. They stay
     * null until the user first types in that field.
     */
    private String mCode, mPhone, bizId;

    private boolean isBright = false;
    private boolean isRight = false;

    private SmsContent smsContent;
    /**
     * Keeps the last underlined label text so that a later empty or invalid phone can strip its
     * underline with clearSpans.
     */
    private SpannableStringBuilder codeBuilder;
    /**
     * Request code passed to requestPermissions for the two SMS permissions.
     */
    private final int REQUEST_SMS  = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);
        // Order matters: initView must find the views before initListeners attaches watchers and
        // click handlers to them.
        init();
        initView();
        initListeners();
    }

    private void init() {
        setTitle(getString(R.string.title_verify_phone));
    }

    private void initView(){
        etVerifyPhone = (EditText) findViewById(R.id.et_verify_phone);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_get_verify_code);
        btnNext = (Button) findViewById(R.id.btn_verify_next);

        // The label starts disabled until a non-empty phone is typed.
        tvGetVerifyCode.setEnabled(false);

        // Handler() with no arguments binds to the looper of the creating thread, here the main
        // thread, and the observer is given the code field.
        smsContent = new SmsContent(this , new Handler() , etVerifyCode);
        // Passing true also reports changes on URIs below the SMS provider root; the matching
        // unregister is in onDestroy.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/") , true , smsContent);
    }

    /**
     * Rebuilds the label's current text with an underline over its full length (a 4-character
     * label gets span 0 to 4), then makes it red, enabled and clickable as a link.
     */
    private void changeCodeTextStyle(){
        String str = tvGetVerifyCode.getText().toString();
        codeBuilder = new SpannableStringBuilder(str);
        codeBuilder.setSpan(new UnderlineSpan() , 0 , str.length() , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvGetVerifyCode.setText(codeBuilder);
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.red_bg));
        tvGetVerifyCode.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListeners(){
        etVerifyPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trim only strips the ends, so an inner space survives into mPhone; the get-code
                // click rejects that case.
                mPhone = s.toString().trim();
                if (!TextUtils.isEmpty(mPhone)){
                    LogUtil.d("tag" , mPhone.replaceAll(" " , ""));
                    // During a countdown the label is showing seconds, so it is not restyled here;
                    // onFinish restyles it instead.
                    if (!isTicking){
                        changeCodeTextStyle();
                    }
                }else{
                    tvGetVerifyCode.setEnabled(false);
                    // If the field is emptied during a countdown, the label stays red but
                    // disabled; otherwise it turns grey and loses its underline.
                    if (isTicking){
                        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.red_bg));
                    }else{
                        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.hint_color));
                        if (codeBuilder != null){
                            codeBuilder.clearSpans();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: any inner space first, then exactly 11 characters. An
                // 11-character entry passes, while a 10-character one falls to the last toast.
                // Unlike the next button, no mobile-number regex is applied here.
                if (!TextUtils.isEmpty(mPhone) && mPhone.indexOf(' ') != -1){
                    ToastUtil.shortToast(mContext , getString(R.string.phone_number_is_invalid));
                }else if (!TextUtils.isEmpty(mPhone) && mPhone.length() == 11){

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // Runtime permission applies only from API 23. If SEND_SMS is not yet
                        // granted, this click shows the prompt; the code is sent by the server
                        // either way, so it is requested while the prompt is up.
                        if (ContextCompat.checkSelfPermission(mContext , Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED){
                            ActivityCompat.requestPermissions(PhoneVerifyActivity.this , new String[]{Manifest.permission.SEND_SMS , Manifest.permission.READ_SMS} , REQUEST_SMS);
                            sendCodeRequest();
                        }else{
                            ActivityCompat.requestPermissions(PhoneVerifyActivity.this , new String[]{Manifest.permission.SEND_SMS , Manifest.permission.READ_SMS} , REQUEST_SMS);
                            sendCodeRequest();
                        }
                    }else{
                        sendCodeRequest();
                    }

                    // A new timer is made on each accepted click. 60000 ms gives the 60-second
                    // wait shown by onTick, which also disables the label.
                    DownTimer downTimer = new DownTimer();
                    downTimer.setListener(PhoneVerifyActivity.this);
                    downTimer.startDown(60000);
                }else{
                    ToastUtil.shortToast(mContext , getString(R.string.phone_number_is_invalid));
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty phone, empty code, then the mobile-number regex.
                // The server is asked to verify only when all three pass.
                if (TextUtils.isEmpty(mPhone)){
                    ToastUtil.shortToast(mContext , R.string.phone_number_is_null);
                }else if (TextUtils.isEmpty(mCode)){
                    ToastUtil.shortToast(mContext , R.string.verify_code_is_null);
                }else if (!RegexUtils.isMobileNumber(mPhone)){
                    ToastUtil.shortToast(mContext , R.string.phone_number_is_invalid);
                }else{
                    verifyCodeRequest();
                }
            }
        });
    }

    /**
     * 验证手机号可用性方法，目前为空
     * */
    private void checkPhoneAvailableRequest(){

    }

    private void sendCodeRequest(){
        // The reply goes to SendCodeCall. The countdown is started by the caller whether or not
        // this send succeeds.
        appAction.sendCode(mPhone , new SendCodeCall(mContext));
    }

    private void verifyCodeRequest(){
        // The loading dialog is shown before the request and dismissed in both callbacks.
        LoadDialog.show(mContext);
        appAction.verifyCode(mPhone , mCode , new VerifyCodeCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                // A failure shows the exception message and leaves this screen open for another
                // try.
                ToastUtil.shortToast(mContext , "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(VerifyCodeResponse response, int id) {
                LoadDialog.dismiss(mContext);
                // Any non-null response moves on, and its fields are not inspected here. A null
                // response only closes the dialog.
                if (response != null){
                    Intent toResetPwdIntent = new Intent(PhoneVerifyActivity.this, ForgetPassWordActivity.class);
                    // The phone and code travel on under the extra keys resetPhone and resetCode.
                    toResetPwdIntent.putExtra("resetPhone" , mPhone);
                    toResetPwdIntent.putExtra("resetCode" , mCode);
                    startActivity(toResetPwdIntent);
                    // Finishing removes this screen, so pressing back from the reset screen does
                    // not return here.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends the observer's registration together with the activity.
        getContentResolver().unregisterContentObserver(smsContent);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.red_bg));
        // Shows whole seconds by integer division, so 45999 ms displays as 45s.
        tvGetVerifyCode.setText(String.valueOf(millisUntilFinished / 1000)+"s");
        tvGetVerifyCode.setEnabled(false);
        isBright = false;
        isTicking = true;
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the label text is reset. Its style is then chosen by
        // isValidPhone from the field's current text, not from mPhone, and here the mobile regex
        // is applied.
        isTicking = false;
        tvGetVerifyCode.setText(R.string.register_get_verify_code);
        if (isValidPhone()){
            changeCodeTextStyle();
            tvGetVerifyCode.setEnabled(true);
            isBright = true;
        }else{
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.hint_color));
            tvGetVerifyCode.setEnabled(false);
            isBright = false;
            if (codeBuilder != null){
                codeBuilder.clearSpans();
            }
        }
    }

    private boolean isValidPhone(){
        String phone = etVerifyPhone.getText().toString().trim();
        // The empty check short-circuits, so the regex only sees non-empty text.
        return !TextUtils.isEmpty(phone) && RegexUtils.isMobileNumber(phone);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        // Only a press may hide the keyboard; EditUtil decides this from the focused view and the
        // touch event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            // 按下时根据焦点控件判断是否需要隐藏软键盘
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v , ev)){
                // 软键盘管理类
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null){
                    im.hideSoftInputFromWindow(v.getWindowToken() , 0);
                }
            }
            consumed = super.dispatchTouchEvent(ev);
        }else{
            // Other actions skip the hiding check and go to the window first, then to onTouchEvent
            // if the window does not consume them.
            consumed = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return consumed;
    }
}
