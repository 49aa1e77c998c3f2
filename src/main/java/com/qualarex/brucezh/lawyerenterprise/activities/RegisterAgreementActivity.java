/*
 * Shows the registration agreement, opened from the agreement link on the register screen, by
 * setting its layout and title; the left-button action simply defers to BaseActivity.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.view.View;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;

/**
 * 注册协议
 */
public class RegisterAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setTitle(getString(R.string.title_agreement));
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
    }
}
