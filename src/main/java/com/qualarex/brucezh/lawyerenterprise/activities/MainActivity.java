/*
 * Hosts the main screen: a bottom bar of four buttons over a container where the home and user
 * fragments are shown, while the other two buttons open separate activities. onCreate runs four
 * setup steps in order: it registers a location broadcast receiver, wires the tabs and shows the
 * home tab, asks the server for the newest edition, and registers the push alias and tag. The
 * version reply is split into integer segments and compared by handleVersion, which calls
 * showVersionPop when the server edition is newer. Push registration failures with code 6002 are
 * retried through mHandler after a delay.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.fragments.FindFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.HomepageFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.TodoFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.UserFragment;
import com.qualarex.brucezh.lawyerenterprise.network.callback.VersionContentCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.VersionRes;
import com.qualarex.brucezh.lawyerenterprise.utils.ExampleUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.PackageUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.UpdateDialog;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppManager;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivHp, ivFind, ivTodo, ivUser;
    /**
     * Each fragment is created on its first selection and then kept, so later selections show the
     * same instance again.
     */
    private Fragment mHp, mFind, mTodo, mUser;
    /**
     * Kept as a field so onDestroy can unregister the same receiver that receicerServiceLoc
     * registered.
     */
    private BroadcastReceiver br;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up the tab views with
        // findViewById.
        setContentView(R.layout.activity_main);
        setBaseTitleVisible(View.GONE);
        receicerServiceLoc();
        init();
        initUpdate();
        initJpushStytle();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate, so the receiver does not outlive
        // the activity.
        unregisterReceiver(br);
    }

    /**
     * Filled once from preferences and then reused as both the push alias and the only push tag.
     */
    private String alias = "";
    private static final int MSG_SET_ALIAS = 5001;
    private static final int MSG_SET_TAGS = 5002;

    private void initJpushStytle() {
        if (TextUtils.isEmpty(alias)) {
            // The stored "Id" has its hyphens removed, so a stored value of "ab-12-cd" becomes the
            // alias "ab12cd".
            alias = UtilSP.get(mContext, "Id", "").replace("-", "");
        }
        Set<String> tags = new HashSet<>();
        tags.add(alias);
        // Both calls share the one alias value and report through their own callbacks, which may
        // schedule a retry.
        JPushInterface.setAlias(mContext, alias, mAliasCallback);
        JPushInterface.setTags(mContext, tags, mTagsCallback);
    }

    /**
     * Runs the delayed retries; each message sets only one part and passes null for the other.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // msg.obj holds the alias string that mAliasCallback placed in the message.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    // msg.obj holds the tag set that mTagsCallback placed in the message.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }
    };

    /**
     * Code 0 needs no action, code 6002 may be retried, and any other code is not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // Timed out: retry after 60s if the network is available
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // The delay is 1000 * 60 = 60000 ms, and no retry is scheduled while there
                        // is no connection.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };
    /**
     * Follows the same rules as mAliasCallback, but the retry carries the tag set instead of the
     * alias.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // Timed out: retry after 60s if the network is available
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Passes the tags from the result back to the handler as the message
                        // object.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };


    private void receicerServiceLoc() {
        // Reacts only to the "LOCATION_LAT_LNG" action, and a missing coordinate reads as 0.0.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                double la = intent.getDoubleExtra("latitude", 0.0);
                double lo = intent.getDoubleExtra("longitude", 0.0);
                // The doubles are appended without a separator, so longitude 116.4 and latitude
                // 39.9 log as "+++++116.439.9".
                Log.d("+++++", "+++++" + lo + la);
            }
        };
        IntentFilter filter = new IntentFilter("LOCATION_LAT_LNG");
        registerReceiver(br, filter);
    }

    /**
     * The four bars take the clicks, while the image views are kept only so their icons can be
     * swapped.
     */
    private void init() {
        LinearLayout ll_hp = (LinearLayout) findViewById(R.id.ll_hp);
        LinearLayout ll_find = (LinearLayout) findViewById(R.id.ll_find);
        LinearLayout ll_todo = (LinearLayout) findViewById(R.id.ll_todo);
        LinearLayout ll_user = (LinearLayout) findViewById(R.id.ll_user);

        ivHp = (ImageView) findViewById(R.id.iv_hp);
        ivFind = (ImageView) findViewById(R.id.iv_find);
        ivTodo = (ImageView) findViewById(R.id.iv_todo);
        ivUser = (ImageView) findViewById(R.id.iv_user);
        // Shows the home tab before any listener is set, so the screen starts with a fragment and
        // a highlighted icon.
        tabSelect(0);
        ll_hp.setOnClickListener(this);
        ll_find.setOnClickListener(this);
        ll_todo.setOnClickListener(this);
        ll_user.setOnClickListener(this);
    }

    /**
     * Only indexes 0 to 3 match a case; any other index hides every tab and commits with nothing
     * shown.
     */
    private void tabSelect(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hiding all created fragments and greying their icons first leaves the selected tab as
        // the only one visible and highlighted.
        hideFragment(transaction);
        switch (index) {
            case 0:
                if (mHp == null) {
                    mHp = new HomepageFragment();
                    // On first use the fragment is added to the container, which also makes it
                    // visible.
                    transaction.add(R.id.main_content, mHp);
                } else {
                    transaction.show(mHp);
                }
                ivHp.setImageResource(R.mipmap.hp_selected);
                break;
            case 1:
                if (mFind == null) {
                    mFind = new FindFragment();
                    transaction.add(R.id.main_content, mFind);
                } else {
                    transaction.show(mFind);
                }
                ivFind.setImageResource(R.mipmap.home_consulting_blue);
                break;
            case 2:
                if (mTodo == null) {
                    mTodo = new TodoFragment();
                    transaction.add(R.id.main_content, mTodo);
                } else {
                    transaction.show(mTodo);
                }
                ivTodo.setImageResource(R.mipmap.home_help_blue);
                break;
            case 3:
                if (mUser == null) {
                    mUser = new UserFragment();
                    transaction.add(R.id.main_content, mUser);
                } else {
                    transaction.show(mUser);
                }
                ivUser.setImageResource(R.mipmap.user_selected);
                break;
        }
        // Unlike commit, this call does not throw when the activity state has already been saved,
        // but the change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fragments that were never created are skipped, so their icons keep whatever image the layout
     * gives them.
     */
    private void hideFragment(FragmentTransaction mAction) {
        if (null != mHp) {
            mAction.hide(mHp);
            ivHp.setImageResource(R.mipmap.hp_normal);
        }
        if (null != mFind) {
            mAction.hide(mFind);
            ivFind.setImageResource(R.mipmap.home_consulting_gray);
        }
        if (null != mTodo) {
            mAction.hide(mTodo);
            ivTodo.setImageResource(R.mipmap.home_help_gray);
        }
        if (null != mUser) {
            mAction.hide(mUser);
            ivUser.setImageResource(R.mipmap.user_normal);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN && event.getAction() == KeyEvent.KEYCODE_BACK) {
            new Thread() {
                public void run() {
                    AppManager.getAppManager().finishAllActivity();
                    finish();
                }
            }.start();
        }
        // The event always reaches the base handling, whether or not the thread above was started.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the home and user bars switch tabs here, so tabSelect is never called with 1 or 2 from
     * a click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_find:
                // Opens a separate screen instead of the find tab, so the bar icon is not changed.
                startActivity(new Intent(mContext, AddConsultActivity.class));
                break;
            case R.id.ll_hp:
                tabSelect(0);
                break;
            case R.id.ll_todo:
                startActivity(new Intent(mContext, AddLawHelpActivity.class));
                break;
            case R.id.ll_user:
                tabSelect(3);
                break;
        }
    }

    private void initUpdate() {
        // The loading dialog is dismissed on both the error and the response path, so it does not
        // stay open after the request ends.
        LoadDialog.show(mContext);
        getAppAction().getVersionContent(new VersionContentCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onResponse(VersionRes response, int id) {
                LoadDialog.dismiss(mContext);
                // A null reply or an empty edition skips the check, and no dialog is shown.
                if (response != null && !TextUtils.isEmpty(response.getEdition())) {
                    //服务器的版本号
                    String edition = response.getEdition().trim();
                    //本地获取当前版本号
                    String version = PackageUtils.getVersionName(mContext).trim();
                    // Each dot-separated segment must be a plain integer, because parseInt throws
                    // on anything else, so "1.2.3" becomes {1, 2, 3}.
                    Integer[] vesionInt = new Integer[version.split("\\.").length];
                    for (int i = 0; i < version.split("\\.").length; i++) {
                        vesionInt[i] = Integer.parseInt(version.split("\\.")[i]);
                    }
                    Integer[] edionInt = new Integer[edition.split("\\.").length];
                    for (int i = 0; i < edition.split("\\.").length; i++) {
                        edionInt[i] = Integer.parseInt(edition.split("\\.")[i]);
                    }
                    //比较服务器版本与本地版本( 服务器版本小数点个数，大于本地版本)
                    if (edionInt.length > vesionInt.length) {
                        handleVersion(edionInt, vesionInt, response, 0);
                    } else if (edionInt.length == vesionInt.length) {
                        handleVersion(edionInt, vesionInt, response, 0);
                    } else {
                        // Reached only when the server edition has fewer segments, as server "2.1"
                        // against local "2.0.5".
                        handleVersion(edionInt, vesionInt, response, 1);
                    }
                }
            }
        });
    }

    /**
     * type 0 loops over the local segment count and type 1 over the server count; both branches
     * choose the shorter array, so indexing stays in bounds. The first differing segment decides.
     * For example, server "1.3" against local "1.2.9" compares 1 = 1, then 3 > 2, so the update
     * dialog opens. Equal segments all the way through show nothing, unless the server edition
     * goes on with a segment above 0.
     */
    private void handleVersion(Integer[] edionInt, Integer[] vesionInt, VersionRes response, int type) {
        // The initial {1} is always replaced, since the callers pass only type 0 or 1.
        Integer[] data = {1};
        switch (type) {
            case 0:
                data = vesionInt;
                break;
            case 1:
                data = edionInt;
                break;
        }
        for (int i = 0; i < data.length; i++) {
            if (edionInt[i] > vesionInt[i]) {
                showVersionPop(response);
                return;
            } else if (edionInt[i] < vesionInt[i]) {
                return;
            }
        }
        // The shared segments are equal: a longer server edition is newer when an extra segment
        // is not 0, as server "1.2.1" against local "1.2".
        for (int i = data.length; i < edionInt.length; i++) {
            if (edionInt[i] > 0) {
                showVersionPop(response);
                return;
            }
        }
    }

    /**
     * Saves the server edition under "versionName" and then opens the update dialog.
     */
    private void showVersionPop(final VersionRes response) {
        UtilSP.put(mContext, "versionName", response.getEdition());
        UpdateDialog.getInstance().showDialog(MainActivity.this, response, new UpdateDialog.DialogCallBack() {
            @Override
            public void cancel(Dialog dialog) {
                // Cancelling only closes the dialog; the saved "versionName" stays in place.
                dialog.dismiss();
            }
        });
    }
}
