/*
 * Shows the SMS service reminder screen: it only inflates its layout and sets the title, with no
 * data loading or click handling.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;

public class ServiceMsgRemindActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_msg_remind);
        setTitle("短信服务");

    }
}
