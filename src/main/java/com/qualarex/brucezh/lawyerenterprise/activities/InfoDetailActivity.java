/*
 * Only inflates the activity_info_detail layout; it binds no views and loads no data.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;

public class InfoDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
    }
}
