/*
 * Collects phone, code, name and password, validates them on the client, then checks the SMS code
 * with the server and registers the account. Text watchers copy each field into the m-fields on
 * every keystroke, and both the click handler and the request chain read those copies. Tapping the
 * get-code link starts a 60-second DownTimer whose onTick and onFinish callbacks drive the link's
 * label, colour and enabled state, with isTicking shared with the phone watcher. Confirming chains
 * verifyCodeRequest into registerRequest, which returns the credentials to the caller with result
 * code 1 and finishes.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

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
import com.qualarex.brucezh.lawyerenterprise.network.callback.RegisterCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.SendCodeCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.VerifyCodeCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.RegisterResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.VerifyCodeResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.EditUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.regex.RegexUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.sms.SmsContent;
import com.qualarex.brucezh.lawyerenterprise.widgets.MyUnderlineSpan;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.timer.DownTimer;
import com.qualarex.brucezh.lawyerenterprise.widgets.timer.DownTimerListener;

import okhttp3.Call;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements DownTimerListener, View.OnClickListener {

    private EditText etRegisterPhone, etRegisterCode, etRegisterID, etRegisterName,
            etRegisterPwd, etRegisterPwdAgain;
    private TextView tvRegisterAgree, tvRegisterGetCode;
    private Button btnRegister;

    private static final int REGISTER = 5;// 注册成功

    private static final int VERIFY_CODE_RIGHT = 200;//验证码正确
    private static final int VERIFY_CODE_TIME_OUT = 1000;// 验证码过期
    private static final int VERIFY_CODE_INVALIDATE = 2000;// 验证码失效
    private static final int NAME_NOT_MATCH_ID = 3000;// 姓名和身份证号码不匹配

    /**
     * Each of these holds the trimmed text of its input box, refreshed on every keystroke by the
     * watchers in initListeners, and is null until the user first types in that box.
     */
    private String mPhone;// 手机号码
    private String mCode;// 验证码
    private String mID;// 身份证号码
    private String mName;// 真实姓名
    private String mPassword;// 密码
    private String mPasswordAgain;// 再次输入密码

    /**
     * Stays null until changeCodeTextColor first runs, which is why the places that clear its
     * spans check for null first.
     */
    private SpannableStringBuilder codeBuilder;//验证码文字下划线
    /**
     * Set to true on every onTick and back to false in onFinish, so the phone watcher does not
     * restyle the link while it shows the countdown.
     */
    private boolean isTicking;// 是否正在倒计时

    private SmsContent smsContent;//短信内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        init();

        initView();

        initListeners();
    }

    private void init() {
        String text = getString(R.string.title_register);
        setTitle(text);
    }

    private void initView() {
        etRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
        etRegisterCode = (EditText) findViewById(R.id.et_register_code);
        etRegisterID = (EditText) findViewById(R.id.et_register_id);
        etRegisterName = (EditText) findViewById(R.id.et_register_name);
        etRegisterPwd = (EditText) findViewById(R.id.et_register_pwd);
        etRegisterPwdAgain = (EditText) findViewById(R.id.et_register_pwd_again);

        tvRegisterAgree = (TextView) findViewById(R.id.tv_register_agree);
        btnRegister = (Button) findViewById(R.id.btn_register_confirm);
        tvRegisterGetCode = (TextView) findViewById(R.id.tv_register_get_verify_code);

        // The phone box starts empty, so the link stays disabled until the phone watcher enables
        // it.
        tvRegisterGetCode.setEnabled(false);

        String text = tvRegisterAgree.getText().toString();
        SpannableStringBuilder registerBuilder = new SpannableStringBuilder(text);
        MyUnderlineSpan myUnderlineSpan = new MyUnderlineSpan(this, text);
        // Only the last six characters of the agreement text are underlined, so that text must be
        // at least six characters long or setSpan throws.
        registerBuilder.setSpan(myUnderlineSpan, text.length() - 6, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvRegisterAgree.setText(registerBuilder);
        tvRegisterAgree.setMovementMethod(LinkMovementMethod.getInstance());

        // The observer is given the code box and a Handler bound to the main thread, and is
        // registered on the whole SMS provider tree, descendants included. onDestroy unregisters
        // it.
        smsContent = new SmsContent(this, new Handler(), etRegisterCode);
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_confirm:// 注册
                registerConfirm();
                break;
            case R.id.tv_register_get_verify_code:// 获取验证码
                // mPhone is already trimmed, so only inner spaces reach this check; for example
                // "138 0013 8000" is rejected here before any length check.
                if (!TextUtils.isEmpty(mPhone) && mPhone.indexOf(' ') != -1) {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                    break;
                }
                // The timer starts before the send request and does not depend on its outcome, so
                // the link stays locked for the full 60 seconds even if sending fails.
                if (!TextUtils.isEmpty(mPhone) && mPhone.length() == 11) {
                    // 倒计时60秒，期间验证码不可点击
                    DownTimer downTimer = new DownTimer();
                    downTimer.setListener(this);
                    downTimer.startDown(60 * 1000);
                    sendCodeRequest();
                } else {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                }
                break;
            case R.id.tv_register_agree:
                Intent intent = new Intent(mContext, RegisterAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 注册确认
     */
    private void registerConfirm() {
        // 手机号码免空判断
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.shortToast(mContext, R.string.phone_number_is_null);
            return;
        }
        // 验证码免空判断
        if (TextUtils.isEmpty(mCode)) {
            ToastUtil.shortToast(mContext, R.string.verify_code_is_null);
            return;
        }
        // 姓名免空判断
        if (TextUtils.isEmpty(mName)) {
            ToastUtil.shortToast(mContext, R.string.name_is_null);
            return;
        }
        // 密码免空判断
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtil.shortToast(mContext, R.string.pwd_is_null);
            return;
        }
        // 再次输入密码免空判断
        if (TextUtils.isEmpty(mPasswordAgain)) {
            ToastUtil.shortToast(mContext, R.string.new_pwd_is_null);
            return;
        }
        // 验证手机号码是否有效
        if (!RegexUtils.isMobileNumber(mPhone)) {
            ToastUtil.shortToast(mContext, R.string.phone_number_is_invalid);
            return;
        }
        // 验证姓名是否有效
        if (!RegexUtils.isChinese(mName)) {
            ToastUtil.shortToast(mContext, R.string.name_is_invalid);
            return;
        }
        // 验证密码是否有效
        if (!RegexUtils.isNumberAndAlpha(mPassword)) {
            ToastUtil.shortToast(mContext, R.string.pwd_is_invalid);
            return;
        }
        // 验证两次密码是否一致
        if (!mPassword.equals(mPasswordAgain)) {
            ToastUtil.shortToast(mContext, R.string.pwd_is_not_same);
            return;
        }
        // 提交参数
        verifyCodeRequest();
    }

    private void initListeners() {
        etRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming here means a box that holds only spaces counts as empty and disables
                // the link.
                mPhone = s.toString().trim();
                if (!TextUtils.isEmpty(mPhone)) {
                    // While the countdown runs, onTick owns the link's state, so typing must not
                    // re-enable or re-underline it.
                    if (!isTicking) {
                        changeCodeTextColor();
                    }
                } else {
                    tvRegisterGetCode.setEnabled(false);
                    // An emptied box during the countdown keeps the red countdown colour. When
                    // idle, the link turns grey and loses its underline.
                    if (isTicking) {
                        tvRegisterGetCode.setTextColor(getResources().getColor(R.color.red_bg));
                    } else {
                        tvRegisterGetCode.setTextColor(getResources().getColor(R.color.hint_color));
                        if (codeBuilder != null) {
                            codeBuilder.clearSpans();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etRegisterCode.addTextChangedListener(new TextWatcher() {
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
        tvRegisterGetCode.setOnClickListener(this);
        etRegisterID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mID = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etRegisterName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mName = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etRegisterPwd.addTextChangedListener(new TextWatcher() {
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
        etRegisterPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordAgain = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnRegister.setOnClickListener(this);
        tvRegisterAgree.setOnClickListener(this);
    }

    /**
     * 改变验证码TextView的状态
     */
    private void changeCodeTextColor() {
        // The span covers whatever label is shown right now, so callers must set the label text
        // first; onFinish resets it to the get-code string before calling this, otherwise the
        // underline would cover "12s".
        String text = tvRegisterGetCode.getText().toString();
        codeBuilder = new SpannableStringBuilder(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        codeBuilder.setSpan(underlineSpan, 0, text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvRegisterGetCode.setText(codeBuilder);
        tvRegisterGetCode.setEnabled(true);
        tvRegisterGetCode.setTextColor(getResources().getColor(R.color.red_bg));
        tvRegisterGetCode.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void checkPhoneAvailableRequest() {
    }

    /**
     * 请求发送验证码
     */
    private void sendCodeRequest() {
        appAction.sendCode(mPhone, new SendCodeCall(mContext));
    }

    /**
     * 请求验证码是否正确
     */
    private void verifyCodeRequest() {
        LoadDialog.show(mContext);
        // The loading dialog stays up across both requests: this callback dismisses it only on
        // error, and a non-null response moves straight on to registerRequest, which dismisses it
        // when it finishes. The response body is not examined beyond the null check.
        appAction.verifyCode(mPhone, mCode, new VerifyCodeCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(VerifyCodeResponse response, int id) {
                if (response != null) {
                    registerRequest();
                }
            }
        });
    }

    /**
     * 注册请求
     */
    private void registerRequest() {
        // The code is sent again along with the profile data. mID is collected by its watcher but
        // is not part of this request.
        appAction.register(mPhone, mCode, mName, mPassword, new RegisterCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(RegisterResponse response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    ToastUtil.shortToast(mContext, "注册成功");

                    Intent intent = new Intent(mContext,
                            LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("registerPhone", mPhone);
                    bundle.putString("registerPwd", mPassword);
                    bundle.putString("registerName", mName);
                    intent.putExtras(bundle);
                    // Result code 1 carries the phone, password and name under the registerPhone,
                    // registerPwd and registerName keys, so the calling screen can prefill its
                    // login form.
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 倒计时中，改变TextView状态
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Runs on each tick, so the link is forced back to disabled and red even if the phone
        // watcher changed it between ticks. Clearing focus from the phone box takes the cursor out
        // of it while the countdown runs.
        isTicking = true;
        tvRegisterGetCode.setTextColor(getResources().getColor(R.color.red_bg));
        // Integer division truncates, so 59500 ms remaining is shown as "59s".
        tvRegisterGetCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        tvRegisterGetCode.setEnabled(false);
        etRegisterPhone.clearFocus();
        isBright = true;
    }

    /**
     * Set to true whenever the link is left red, and false only when onFinish greys it out.
     */
    private boolean isBright = true;

    /**
     * 倒计时结束
     */
    @Override
    public void onFinish() {
        isTicking = false;
        tvRegisterGetCode.setText(R.string.register_get_verify_code);
        // The phone is re-read from the box and checked with the full mobile-number regex rather
        // than the 11-digit length test used on tap. A number edited during the countdown into
        // something invalid therefore leaves the link grey and disabled.
        if (isValidPhone()) {
            changeCodeTextColor();
            tvRegisterGetCode.setEnabled(true);
            isBright = true;
        } else {
            tvRegisterGetCode.setTextColor(getResources().getColor(R.color.hint_color));
            tvRegisterGetCode.setEnabled(false);
            if (codeBuilder != null) {
                codeBuilder.clearSpans();
            }
            isBright = false;
        }
    }

    private boolean isValidPhone() {
        String phone = etRegisterPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && RegexUtils.isMobileNumber(phone)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden when EditUtil decides the touch falls outside the
        // focused input. The event is then still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent, which matches the
        // default dispatch order.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with the registration in initView, so the SMS observer does not outlive the
        // screen.
        getContentResolver().unregisterContentObserver(smsContent);
    }
}
