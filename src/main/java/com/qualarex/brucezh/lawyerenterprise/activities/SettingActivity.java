/*
 * Settings screen offering four actions: change password, clear cache, about page and logout.
 * onCreate binds the four views to this activity as click listener and shows the size of the cache
 * directory. onClick dispatches by view id. Opening the about or password screen finishes this
 * one, so going back from there does not return here.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppManager;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DataCleanManager;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.DialogWithYesOrNoUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCacheSize,tvExit;
    private RelativeLayout rlModifypwd,rlClearcache,rlAbout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        rlModifypwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        rlClearcache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_about_us);
        tvExit = (TextView) findViewById(R.id.tv_exit_login);
        rlModifypwd.setOnClickListener(this);
        rlClearcache.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);

        // If measuring the cache throws, the error is only printed, and the size label keeps its
        // layout text.
        try {
            tvCacheSize.setText(DataCleanManager.getCacheSize(mContext.getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_about_us:
                startActivity(new Intent(mContext,AboutActivity.class));
                finish();
                break;

            case R.id.rl_clear_cache://清理缓存
                try {
                    // Compares the label with "0B", the same text written after clearing, so a
                    // second tap after clearing only shows the no-need toast.
                    if (!"0B".equals(tvCacheSize.getText().toString())) {
                        // The cleanup runs on the UI thread about 100 ms after the tap, then the
                        // label is reset to "0B".
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DataCleanManager.cleanInternalCache(mContext);
                                        tvCacheSize.setText("0B");
                                    }
                                });
                            }
                        }, 100);
                    }else {
                        ToastUtil.shortToast(mContext, "不需要清理");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rl_modify_pwd:
                startActivity(new Intent(mContext,ModifyPwdActivity.class));
                finish();
                break;

            case R.id.tv_exit_login://退出
                // Only on confirmation are the shared preferences cleared, the login screen
                // started and every activity tracked by AppManager finished.
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, "确定退出登录吗？", new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        UtilSP.clear(mContext);
                        startActivity(new Intent(mContext, LoginActivity.class));
                        AppManager.getAppManager().finishAllActivity();
                        finish();
                    }
                });
                break;

            default:
                break;
        }
    }
}
