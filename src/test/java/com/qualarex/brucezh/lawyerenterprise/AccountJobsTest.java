/*
 * Robolectric tests that drive the app's account flows and main-screen flows through real
 * activities against BackendServer. They cover the guide, the splash login replay, login,
 * registration, password reset and change, phone change, logout, cache clearing, the about page,
 * version update, push routing, tab switching and the profile address. Most tests call
 * registerCompany and then signIn or logIn, click views, and follow each started screen with next.
 * Checks read the app's saved preferences through UtilSP and server rows through
 * BackendServer.store(), and this class edits that store only while holding its lock. The helpers
 * at the end are shared with AccountRulesTest.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualarex.brucezh.lawyerenterprise.activities.AboutActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.AddConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.AddLawHelpActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ChangePhoneActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ConsultDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ForgetPassWordActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.GuideActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LawHelpDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LoginActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MainActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MineActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ModifyPwdActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MyDataActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.NewDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.PhoneVerifyActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.RegisterActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.RegisterAgreementActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceLocationDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceMsgDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceTelDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.SettingActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.SplashActivity;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.fragments.HomepageFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.UserFragment;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6's jobs from their start: guide, login and its replay, account screens, settings, main screen, update, push. */
public class AccountJobsTest extends AppTestCase {

    /**
     * Both passwords mix letters and digits, which the forms require. NEW_PWD differs from PWD, so
     * a later successful login shows which of the two the server holds.
     */
    static final String PWD = "abc12345";
    static final String NEW_PWD = "xyz98765";

    @Test
    public void guideShowsFourPagesOnceThenLaterLaunchesGoStraightToSplash() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The launcher intent is reused for the second open, so the two opens differ only in the
        // state the first one left behind.
        GuideActivity guide = open(GuideActivity.class, launch);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) guide.findViewById(R.id.ll_guide_indicator)).getChildCount());
        assertEquals(View.GONE, guide.findViewById(R.id.im_sign_in).getVisibility());
        // The sign-in button stays hidden until the pager reaches its last page, which is index 3
        // of the four.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.im_sign_in).getVisibility());
        click(guide, R.id.im_sign_in);
        next(guide, SplashActivity.class);

        // The second open finishes at once and forwards to the splash screen, so the guide is
        // shown only on the first pass.
        GuideActivity again = open(GuideActivity.class, launch);
        assertTrue(again.isFinishing());
        next(again, SplashActivity.class);
    }

    @Test
    public void splashReplaysTheSavedPhoneLogin() {
        String phone = registerCompany(PWD);
        logIn(phone, PWD);
        // Removing only the token and the company Id keeps the rest of the saved login. That
        // leaves the splash screen a phone login to replay.
        UtilSP.remove(context(), "access_token");
        UtilSP.remove(context(), "Id");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = open(SplashActivity.class);
        // Advancing time lets the replayed login finish before the started screen is read.
        idleFor(1000);
        next(splash, MainActivity.class);
        // The replay must restore the company's Id and store a fresh token. That token is then
        // used directly for a UserInfo request.
        assertEquals(user(phone).get("CompanyId").getAsString(), UtilSP.get(context(), "Id", ""));
        String bearer = (String) UtilSP.get(context(), "access_token", "");
        call(bearer, "GET", "api/Companies/UserInfo", null);

        // the password was changed on another phone: the replay is refused and the login screen opens
        call(bearer, "POST", "api/Members/ChangePassword", new FormBody.Builder().add("OldPassword", PWD)
                .add("NewPassword", NEW_PWD).add("ConfirmPassword", NEW_PWD).build());
        splash = open(SplashActivity.class);
        idleFor(1000);
        next(splash, LoginActivity.class);
    }

    @Test
    public void loginStoresTheAccountAndOpensMain() {
        String phone = registerCompany(PWD);
        logIn(phone, PWD);
        JsonObject user = user(phone);
        // Login saves two different Ids from the same server user row: CompanyId under the key Id,
        // and the user's own Id under login_user_id.
        assertEquals(user.get("CompanyId").getAsString(), UtilSP.get(context(), "Id", ""));
        assertEquals(user.get("Id").getAsString(), UtilSP.get(context(), "login_user_id", ""));
        String bearer = (String) UtilSP.get(context(), "access_token", "");
        // The saved bearer token must be accepted by the server and must belong to this phone's
        // account.
        assertEquals(phone, call(bearer, "GET", "api/Companies/UserInfo", null)
                .getAsJsonObject().get("PhoneNumber").getAsString());
    }

    @Test
    public void registerWithAnSmsCodeFillsTheLoginForm() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_login_register2);
        RegisterActivity register = next(login, RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.et_register_phone, phone);
        click(register, R.id.tv_register_get_verify_code);
        TextView getCode = (TextView) register.findViewById(R.id.tv_register_get_verify_code);
        // Right after the code request, the button shows a countdown such as 60s and is disabled,
        // so it cannot be pressed again.
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isEnabled());
        // codeSentTo blocks until the server has recorded a code for this phone, so typing the
        // code cannot race the request.
        type(register, R.id.et_register_code, codeSentTo(phone));
        type(register, R.id.et_register_name, "测试公司");
        type(register, R.id.et_register_pwd, PWD);
        type(register, R.id.et_register_pwd_again, PWD);
        click(register, R.id.btn_register_confirm);
        // Registration finishes the register screen only after the server replies. The test waits
        // for that before checking the toast and the new user row.
        waitFor("registered", finished(register));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("测试公司", user(phone).get("UserName").getAsString());

        // The register screen's result is handed to the login screen by hand through
        // receiveResult. The login form must then be filled with the new phone and password from
        // that result.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class),
                shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(phone, text(login, R.id.et_login_user2));
        assertEquals(PWD, text(login, R.id.et_login_pwd2));
    }

    @Test
    public void registerScreenOpensTheAgreement() {
        RegisterActivity register = open(RegisterActivity.class);
        click(register, R.id.tv_register_agree);
        RegisterAgreementActivity agreement = next(register, RegisterAgreementActivity.class);
        assertEquals("注册协议", text(agreement, R.id.tv_base_title));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        String phone = registerCompany(PWD);
        // Granting SEND_SMS up front keeps the permission request from getting in the way of the
        // code request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_login_forget_pwd2);
        PhoneVerifyActivity verify = next(login, PhoneVerifyActivity.class);
        type(verify, R.id.et_verify_phone, phone);
        click(verify, R.id.tv_get_verify_code);
        type(verify, R.id.et_verify_code, codeSentTo(phone));
        click(verify, R.id.btn_verify_next);
        ForgetPassWordActivity reset = next(verify, ForgetPassWordActivity.class);
        type(reset, R.id.et_reset_new_pwd, NEW_PWD);
        type(reset, R.id.et_reset_again_pwd, NEW_PWD);
        click(reset, R.id.btn_reset_confirm);
        // The reset screen goes back to login. Logging in with NEW_PWD proves the server stored
        // the new password.
        next(reset, LoginActivity.class);
        logIn(phone, NEW_PWD);
    }

    @Test
    public void passwordIsChangedFromTheSettings() {
        String phone = registerCompany(PWD);
        signIn(phone, PWD);
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.rl_modify_pwd);
        ModifyPwdActivity modify = next(setting, ModifyPwdActivity.class);
        type(modify, R.id.et_modify_pwd_original, PWD);
        type(modify, R.id.et_modify_new_pwd, NEW_PWD);
        type(modify, R.id.et_modify_pwd_new_again, NEW_PWD);
        click(modify, R.id.btn_modify_pwd_complete);
        next(modify, LoginActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The latest dialog, shown while the change was running, must already be closed when the
        // login screen opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        logIn(phone, NEW_PWD);
    }

    @Test
    public void boundPhoneIsChangedWithAnSmsCode() {
        String phone = registerCompany(PWD);
        signIn(phone, PWD);
        ChangePhoneActivity change = open(ChangePhoneActivity.class);
        String newPhone = newPhone();
        type(change, R.id.et_tv_change_phone, newPhone);
        click(change, R.id.tv_change_phone_get_verify_code);
        type(change, R.id.et_change_phone_code, codeSentTo(newPhone));
        click(change, R.id.btn_change_phone_confirm);
        // Changing the phone sends the user back to login. The unchanged password must then work
        // with the new number.
        next(change, LoginActivity.class);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        logIn(newPhone, PWD);
    }

    @Test
    public void logoutAsksThenClearsTheLoginAndShowsLoginScreen() {
        signIn(registerCompany(PWD), PWD);
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.tv_exit_login);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录吗？", shadowOf(ask).getMessage().toString());
        // The negative button cancels, so the saved token is left untouched.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotEquals("", UtilSP.get(context(), "access_token", ""));

        click(setting, R.id.tv_exit_login);
        // Confirming finishes the settings screen and clears both the token and the company Id
        // from the saved preferences.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(setting, LoginActivity.class);
        assertTrue(setting.isFinishing());
        assertEquals("", UtilSP.get(context(), "access_token", ""));
        assertEquals("", UtilSP.get(context(), "Id", ""));
    }

    @Test
    public void cacheIsClearedFromTheSettings() throws IOException {
        // A 2048-byte file in the cache directory makes the settings screen report exactly 2KB,
        // since 2048 / 1024 = 2.
        File junk = new File(context().getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        SettingActivity setting = open(SettingActivity.class);
        assertEquals("2KB", text(setting, R.id.tv_cache_size));
        click(setting, R.id.rl_clear_cache);
        // A short idle gives the clearing time to delete the file and refresh the label to 0B.
        idleFor(100);
        assertEquals("0B", text(setting, R.id.tv_cache_size));
        assertFalse(junk.exists());
        // A second clear on an already empty cache only shows a toast.
        click(setting, R.id.rl_clear_cache);
        assertEquals("不需要清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutPageLoadsItsAddressWithTheVersion() {
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.rl_about_us);
        AboutActivity about = next(setting, AboutActivity.class);
        WebView page = (WebView) about.findViewById(R.id.wv_about);
        // The loaded address must carry the app's edition, v1.0, as its edition query parameter.
        assertEquals("http://info.example/AboutUs/index?edition=v1.0", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        signIn(registerCompany(PWD), PWD);
        // Edition 1.1 is newer than the app's 1.0, so opening the main screen offers the update.
        JsonObject version = addVersion("1.1", "合同审查\n在线签约");
        try {
            open(MainActivity.class);
            Dialog update = updateDialog(this, "1.1");
            // Each detail line is shown followed by a newline, including the last one. Two lines
            // therefore give the text with a trailing newline.
            assertEquals("合同审查\n在线签约\n", text(update, R.id.tv_update_content));
            update.findViewById(R.id.bn_update_now).performClick();
            assertEquals("软件下载中...", ShadowToast.getTextOfLatestToast());
            assertFalse(update.isShowing());
            // The download must end by starting a VIEW intent on the APK saved under the app's
            // data path, with the package-archive MIME type. The file must be 22 bytes, the size
            // of the seed app.apk it was fetched from.
            Intent install = nextStarted();
            File apk = new File(Const.DATA_PATH + "/apk/", "app.apk");
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(22, apk.length());
        } finally {
            // The added version is removed even if an assertion fails, so it cannot affect later
            // tests.
            removeVersion(version);
        }
    }

    @Test
    public void pushRegistersTheCompanyAndOpensEachPushedItem() {
        signIn(registerCompany(PWD), PWD);
        open(MainActivity.class);
        // The alias and the single tag are both the company Id with every dash removed. For
        // example, an Id 1a-2b would give 1a2b.
        String alias = ((String) UtilSP.get(context(), "Id", "")).replace("-", "");
        SharedPreferences jpush = context().getSharedPreferences("jpush", 0);
        assertEquals(alias, jpush.getString("alias", null));
        assertEquals(Collections.singleton(alias), jpush.getStringSet("tags", null));

        // Each Model value in the notification extras maps to one screen. Appointment and service
        // variants share a detail screen, and News opens the main screen.
        Object[][] routes = {{"Works", NewDetailActivity.class}, {"Cases", LawHelpDetailActivity.class},
                {"Consultations", ConsultDetailActivity.class}, {"AppointmentOnSite", ServiceLocationDetailActivity.class},
                {"ServiceOnSite", ServiceLocationDetailActivity.class}, {"AppointmentPhone", ServiceTelDetailActivity.class},
                {"ServiceOnPhone", ServiceTelDetailActivity.class}, {"AppointmentSMS", ServiceMsgDetailActivity.class},
                {"ServiceSMS", ServiceMsgDetailActivity.class}, {"News", MainActivity.class}};
        for (Object[] route : routes) {
            // Each broadcast carries the app's package as its category, and its extras as a JSON
            // string holding Id 42 and the model.
            context().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                    .addCategory(context().getPackageName())
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Id\":\"42\",\"Model\":\"" + route[0] + "\"}"));
            Intent opened = nextStarted();
            // The route name is the assertion message, so a failure names the model that opened
            // the wrong screen.
            assertEquals(route[0].toString(), ((Class<?>) route[1]).getName(), opened.getComponent().getClassName());
            // Every detail screen must receive the pushed Id unchanged as the Id extra.
            assertEquals("42", opened.getStringExtra("Id"));
        }
        // a notification without the model, or without extras, opens the main screen
        for (String extras : new String[]{"{\"Id\":\"42\"}", null}) {
            context().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                    .addCategory(context().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras));
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void mainScreenSwitchesTabsAndOpensConsultAndHelp() {
        signIn(registerCompany(PWD), PWD);
        MainActivity main = open(MainActivity.class);
        // Idling the main looper lets the pending fragment transactions commit before the
        // fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = fragment(main, HomepageFragment.class);
        assertTrue(home.isVisible());
        // Tabs hide fragments rather than remove them. The home fragment stays in the manager and
        // only becomes hidden.
        click(main, R.id.ll_user);
        Fragment user = fragment(main, UserFragment.class);
        assertTrue(user.isVisible());
        assertTrue(home.isHidden());
        user.getView().findViewById(R.id.tv_user_mine).performClick();
        next(main, MineActivity.class);
        click(main, R.id.ll_hp);
        assertTrue(home.isVisible());
        assertTrue(user.isHidden());
        click(main, R.id.ll_find);
        next(main, AddConsultActivity.class);
        click(main, R.id.ll_todo);
        next(main, AddLawHelpActivity.class);
    }

    @Test
    public void myDataLeavesAMissingAddressPartBlank() {
        signIn(registerCompany(PWD), PWD);
        // the company's district has no country above its province
        String id = (String) UtilSP.get(context(), "Id", "");
        // Editing under the store's lock keeps server requests from seeing the company row
        // mid-change.
        synchronized (BackendServer.store()) {
            for (JsonObject c : BackendServer.store().table("Companies")) {
                if (id.equals(c.get("Id").getAsString())) {
                    // The country is removed from the company's own nested District, City and
                    // Province objects, so only this company's address loses that part.
                    c.getAsJsonObject("District").getAsJsonObject("City").getAsJsonObject("Province").remove("Country");
                }
            }
        }
        final MineActivity mine = open(MineActivity.class);
        // The profile loads after a server reply, and a non-empty company name marks it as shown.
        waitFor("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(mine, R.id.tv_company).isEmpty();
            }
        });
        // Without a country, the address keeps its leading separator and an empty first part,
        // followed by the province and city.
        assertEquals("，北京，北京市", text(mine, R.id.tv_user_address));
        click(mine, R.id.rl_my_data);
        MyDataActivity data = next(mine, MyDataActivity.class);
        // The data screen splits the address. The district goes alone in one field, and the
        // province and city go in another, joined by a space, with no country part.
        assertEquals("朝阳区", text(data, R.id.et_data_com_district));
        assertEquals("北京 北京市", text(data, R.id.et_data_com_add));
    }

    // ---- helpers ----

    /** Logs in through the login screen and follows it to the main screen. */
    MainActivity logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_login_user2, phone);
        type(login, R.id.et_login_pwd2, password);
        click(login, R.id.btn_login2);
        // Returns the main screen started by the login, so a refused login fails the test here.
        return next(login, MainActivity.class);
    }

    /**
     * Replaces the field's whole text in one setText call, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Dialog dialog, int id) {
        // Reads a TextView inside a dialog. The id must name a TextView in that dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Used as a waitFor condition. It becomes true once the activity has been asked to
                // finish.
                return activity.isFinishing();
            }
        };
    }

    /** The SMS code the stand-in sent to the phone, once it has been asked for one. */
    String codeSentTo(final String phone) {
        waitFor("a code for " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code is recorded only when the app's request reaches the server, so it is
                // polled instead of read at once.
                return BackendServer.codeFor(phone) != null;
            }
        });
        return BackendServer.codeFor(phone);
    }

    static JsonObject user(String phone) {
        // Scans the Users rows for a matching phone. The first match is returned, and no match
        // fails the test with an AssertionError.
        for (JsonObject u : BackendServer.store().rows("Users")) {
            if (phone.equals(u.get("PhoneNumber").getAsString())) {
                return u;
            }
        }
        throw new AssertionError("no user " + phone);
    }

    /** Waits for the next screen the app starts (from any context) and returns its intent. */
    Intent nextStarted() {
        // A one-element array lets the anonymous Callable pass back the intent it pulled.
        // getNextStartedActivity consumes each intent it returns, so the one found must be kept.
        final Intent[] started = new Intent[1];
        waitFor("a started screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits for the update dialog to show the edition. */
    static Dialog updateDialog(AppTestCase test, final String edition) {
        test.waitFor("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The update check saves the offered edition under versionName. Waiting on that
                // key lets the server reply arrive before the dialog is read.
                return edition.equals(UtilSP.get(RuntimeEnvironment.getApplication(), "versionName", ""));
            }
        });
        // The latest dialog must be showing and must name the awaited edition, so a stale dialog
        // from an earlier check fails here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(edition, text(dialog, R.id.tv_update_version));
        return dialog;
    }

    /** Adds a last version of the app (type 1, app 1) to the stand-in; lines are its details. */
    static JsonObject addVersion(String edition, String lines) {
        JsonObject v = new JsonObject();
        // The Id is 100 plus the edition's hash, so the same edition always gets the same Id. For
        // example, 1.1 and 1.0.1 get different Ids.
        v.addProperty("Id", 100 + edition.hashCode());
        v.addProperty("Edition", edition);
        v.addProperty("Url", SERVER + "files/seed/app.apk");
        v.addProperty("Type", 1);
        v.addProperty("AppId", 1);
        JsonArray details = new JsonArray();
        // Each line of lines becomes one VersionDetails entry, so two lines give two entries in
        // that order.
        for (String line : lines.split("\n")) {
            JsonObject d = new JsonObject();
            d.addProperty("Content", line);
            details.add(d);
        }
        v.add("VersionDetails", details);
        // The version table is changed only while the store's lock is held, the same lock the
        // other store edits use.
        synchronized (BackendServer.store()) {
            BackendServer.store().table("Versions").add(v);
        }
        // The same object is returned so that removeVersion can later remove it from the table.
        return v;
    }

    static void removeVersion(JsonObject version) {
        synchronized (BackendServer.store()) {
            BackendServer.store().table("Versions").remove(version);
        }
    }

    static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
        // Returns the first attached fragment of the given type. Fails if none has been added yet,
        // so callers idle the main looper first.
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
