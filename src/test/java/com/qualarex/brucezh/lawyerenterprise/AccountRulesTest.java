/*
 * Robolectric tests for the checks behind the account flows. They cover the splash permission
 * answer, each form's validation messages in the order the form reports them, server refusals, and
 * which editions count as newer. Form tests click the submit view through tap, which clears
 * earlier toasts and returns the one the click showed. Each step then fills one more field so the
 * next check in line is reached. Server failures are awaited with waitForToast, and the version
 * cases use waitForReplies until OkHttp has no calls in flight. PWD and the shared helpers come
 * from AccountJobsTest.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.qualarex.brucezh.lawyerenterprise.activities.ChangePhoneActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ForgetPassWordActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LoginActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MainActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ModifyPwdActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.PhoneVerifyActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.RegisterActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.SplashActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static com.qualarex.brucezh.lawyerenterprise.AccountJobsTest.PWD;
import static com.qualarex.brucezh.lawyerenterprise.AccountJobsTest.text;
import static com.qualarex.brucezh.lawyerenterprise.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules issue 6's jobs rest on: permission denial, form checks and their messages, error paths, the version comparison. */
public class AccountRulesTest extends AppTestCase {

    @Test
    public void splashEndsWhenAPermissionIsDenied() {
        SplashActivity splash = open(SplashActivity.class);
        // The splash screen asks for four permissions at once. Denying only the third is enough to
        // end the app.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(4, asked.requestedPermissions.length);
        int[] results = {0, 0, PackageManager.PERMISSION_DENIED, 0};
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals("授权失败，程序即将退出！", ShadowToast.getTextOfLatestToast());
        // Finishing is delayed. Right after the toast the screen is still alive, and 1500 ms later
        // it is finishing.
        assertFalse(splash.isFinishing());
        idleFor(1500);
        assertTrue(splash.isFinishing());
        shadowOf(splash).getNextStartedActivity(); // the permission request itself
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginChecksItsFieldsAndRefusesAWrongPassword() {
        String phone = registerCompany(PWD);
        LoginActivity login = open(LoginActivity.class);
        // Empty fields are checked in order: the phone first, then the password.
        assertEquals("请输入手机号", tap(login, R.id.btn_login2));
        type(login, R.id.et_login_user2, phone);
        assertEquals("请输入密码", tap(login, R.id.btn_login2));
        // A wrong password gives the same toast as a failed request and leaves no token saved.
        type(login, R.id.et_login_pwd2, PWD + "x");
        click(login, R.id.btn_login2);
        waitForToast("网络异常，请检查网络！");
        assertFalse(login.isFinishing());
        assertEquals("", UtilSP.get(context(), "access_token", ""));
    }

    @Test
    public void registerChecksItsFormInOrderAndRefusesAWrongCode() {
        RegisterActivity register = open(RegisterActivity.class);
        // Each step expects the message of the first failing check, then fills the field behind
        // it, so the table walks the checks in the form's order. All empty checks come first, then
        // phone format, name, password mix and password match. For example, 1380000 gets the phone
        // past the empty check, but its format fails only once every field is filled.
        Object[][] steps = {
                {R.id.et_register_phone, "1380000", "手机号码不能为空"},
                {R.id.et_register_code, "123456", "验证码不能为空"},
                {R.id.et_register_name, "abc", "姓名不能为空"},
                {R.id.et_register_pwd, "abc", "密码不能为空"},
                {R.id.et_register_pwd_again, "abd", "请再次输入密码"},
                {R.id.et_register_phone, newPhone(), "手机号码格式不正确"},
                {R.id.et_register_name, "测试", "请输入中文姓名"},
                {R.id.et_register_pwd, "abc123", "密码须为数字和字母组合"},
                {R.id.et_register_pwd_again, "abc123", "两次输入的密码不一致"}};
        for (Object[] step : steps) {
            assertEquals(step[2], tap(register, R.id.btn_register_confirm));
            type(register, (Integer) step[0], (String) step[1]);
        }
        // all fields pass; the code was never sent, so the server refuses it
        click(register, R.id.btn_register_confirm);
        waitForToast("onError: ");
        assertFalse(register.isFinishing());
    }

    @Test
    public void getCodeNeedsAnElevenDigitPhoneWithoutSpaces() {
        RegisterActivity register = open(RegisterActivity.class);
        // A space inside the number or a ten-digit number both fail the format check. The button
        // keeps its label, so no countdown was started.
        for (String phone : new String[]{"139 1234567", "1391234567"}) {
            type(register, R.id.et_register_phone, phone);
            assertEquals("手机号码格式不正确", tap(register, R.id.tv_register_get_verify_code));
            assertEquals("获取验证码", text(register, R.id.tv_register_get_verify_code));
        }
    }

    @Test
    public void codeIsSentWhileTheSmsPermissionIsAsked() {
        final String phone = newPhone();
        PhoneVerifyActivity verify = open(PhoneVerifyActivity.class);
        type(verify, R.id.et_verify_phone, phone);
        click(verify, R.id.tv_get_verify_code);
        // The permission is only requested, never granted, yet the code still reaches the server.
        assertEquals(Manifest.permission.SEND_SMS,
                shadowOf(verify).getLastRequestedPermission().requestedPermissions[0]);
        waitFor("a code for " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackendServer.codeFor(phone) != null;
            }
        });
    }

    @Test
    public void passwordResetChecksBothForms() {
        PhoneVerifyActivity verify = open(PhoneVerifyActivity.class);
        assertEquals("手机号码不能为空", tap(verify, R.id.btn_verify_next));
        type(verify, R.id.et_verify_phone, "12345678901");
        assertEquals("验证码不能为空", tap(verify, R.id.btn_verify_next));
        type(verify, R.id.et_verify_code, "123456");
        // 12345678901 has eleven digits but still fails the format check, which runs only after
        // both fields are filled.
        assertEquals("手机号码格式不正确", tap(verify, R.id.btn_verify_next));

        ForgetPassWordActivity reset = open(ForgetPassWordActivity.class);
        assertEquals("密码不能为空", tap(reset, R.id.btn_reset_confirm));
        type(reset, R.id.et_reset_new_pwd, "abcdef");
        assertEquals("请再次输入密码", tap(reset, R.id.btn_reset_confirm));
        type(reset, R.id.et_reset_again_pwd, "abcdef");
        // abcdef in both fields matches but contains only letters, so the mix check fires before
        // the match check. Changing only the first field to abc123 then trips the match check.
        assertEquals("密码须为数字和字母组合", tap(reset, R.id.btn_reset_confirm));
        type(reset, R.id.et_reset_new_pwd, "abc123");
        assertEquals("两次输入的密码不一致", tap(reset, R.id.btn_reset_confirm));
    }

    @Test
    public void modifyPasswordChecksItsFormAndTheOldPassword() {
        signIn(registerCompany(PWD), PWD);
        ModifyPwdActivity modify = open(ModifyPwdActivity.class);
        // Until both new fields are filled, every tap gives the same empty message. wrong1 passes
        // the form and is refused only by the server.
        Object[][] steps = {
                {R.id.et_modify_pwd_original, "wrong1", "密码不能为空"},
                {R.id.et_modify_new_pwd, "abcdef", "密码不能为空"},
                {R.id.et_modify_pwd_new_again, "abcdef", "密码不能为空"},
                {R.id.et_modify_new_pwd, "abc123", "密码须为数字和字母组合"},
                {R.id.et_modify_pwd_new_again, "abc123", "两次输入的密码不一致"}};
        for (Object[] step : steps) {
            assertEquals(step[2], tap(modify, R.id.btn_modify_pwd_complete));
            type(modify, (Integer) step[0], (String) step[1]);
        }
        // the form passes; the old password is wrong
        click(modify, R.id.btn_modify_pwd_complete);
        waitForToast("onError: ");
        assertFalse(modify.isFinishing());
    }

    @Test
    public void changePhoneChecksItsFormAndRefusesAWrongCode() {
        String phone = registerCompany(PWD);
        signIn(phone, PWD);
        ChangePhoneActivity change = open(ChangePhoneActivity.class);
        assertEquals("手机号码不能为空", tap(change, R.id.btn_change_phone_confirm));
        type(change, R.id.et_tv_change_phone, "12345678901");
        // Here the phone format is checked before the code field, unlike on the verify screen.
        assertEquals("手机号码格式不正确", tap(change, R.id.btn_change_phone_confirm));
        type(change, R.id.et_tv_change_phone, newPhone());
        assertEquals("验证码不能为空", tap(change, R.id.btn_change_phone_confirm));
        type(change, R.id.et_change_phone_code, "123456");
        click(change, R.id.btn_change_phone_confirm);
        waitForToast("onError: ");
        assertFalse(change.isFinishing());
        // Signing in again with the old phone shows that the refused change left the account as it
        // was.
        signIn(phone, PWD);
    }

    @Test
    public void updateIsOfferedOnlyForANewerEdition() {
        signIn(registerCompany(PWD), PWD);
        // Editions are compared number by number with the app's 1.0. For example, 1.0.1 and 2
        // count as newer, 1, 1.0 and 1.0.0 count as equal, and 0.9.9 as older.
        String[][] cases = {{"1.1", "yes"}, {"1.0.1", "yes"}, {"2", "yes"}, {"1.0", "no"}, {"1.0.0", "no"},
                {"1", "no"}, {"0.9.9", "no"}};
        List<JsonObject> seeded;
        // The seeded versions are set aside and the table is emptied, so each case is the only
        // version the server offers. The finally block puts the seeded versions back.
        synchronized (BackendServer.store()) {
            seeded = new ArrayList<>(BackendServer.store().table("Versions"));
            BackendServer.store().table("Versions").clear();
        }
        try {
            for (String[] c : cases) {
                JsonObject version = AccountJobsTest.addVersion(c[0], "修复");
                // Clearing versionName first means an empty value afterwards shows that no update
                // was offered in this case.
                UtilSP.remove(context(), "versionName");
                open(MainActivity.class);
                if (c[1].equals("yes")) {
                    Dialog update = AccountJobsTest.updateDialog(this, c[0]);
                    // bn_update_next closes the dialog without starting a download.
                    update.findViewById(R.id.bn_update_next).performClick();
                    assertFalse(update.isShowing());
                } else {
                    // With no dialog to wait for, waiting for the replies makes sure the check has
                    // run before the empty value is trusted.
                    waitForReplies();
                    assertEquals(c[0], "", UtilSP.get(context(), "versionName", ""));
                }
                AccountJobsTest.removeVersion(version);
            }
        } finally {
            synchronized (BackendServer.store()) {
                BackendServer.store().table("Versions").clear();
                BackendServer.store().table("Versions").addAll(seeded);
            }
        }
    }

    // ---- helpers ----

    /** Clicks the view and returns the toast it shows (null: none). */
    private String tap(Activity activity, int id) {
        // Resetting first means a null result says this click showed no toast, rather than
        // returning an older one.
        ShadowToast.reset();
        click(activity, id);
        return ShadowToast.getTextOfLatestToast();
    }

    private void waitForToast(final String start) {
        waitFor("a toast " + start, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                // A null toast is skipped while waiting, and only the start of the text must
                // match.
                return toast != null && toast.startsWith(start);
            }
        });
    }

    /** Waits until no request is on its way and the replies have been handed to the screens. */
    private void waitForReplies() {
        waitFor("the replies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Zero running and queued calls on OkHttpUtils' shared client means every request
                // has returned. Idling the main looper then delivers the callbacks posted to it.
                return OkHttpUtils.getClient().dispatcher().runningCallsCount()
                        + OkHttpUtils.getClient().dispatcher().queuedCallsCount() == 0;
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
