/*
 * Deprecated screen whose onCreate only sets the activity_micro_lecture layout, with no data
 * loading, bound views or listeners.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;

/**
 * 微视频 和 微讲座 页面
 */
@Deprecated
public class MicroLectureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_lecture);
    }

}
