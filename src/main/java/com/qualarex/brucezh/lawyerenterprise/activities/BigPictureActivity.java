/*
 * Shows one image full screen against black, with no title bar, loaded from the URL passed in the
 * starting intent, and closes when the image is tapped.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;

/**
 *
 * 大图查看类
 */

public class BigPictureActivity extends BaseActivity {

    /**
     * Intent extra key under which callers must pass the image URL as a string.
     */
    public static final String FLAG_IMAGE_URL = "ImageUrl";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture);
        // The inherited title bar is hidden so the image has the whole screen.
        this.getBaseTitleLayout().setVisibility(View.GONE);
        AppUtils.setStatusBarColor(this, R.color.black);
        ImageView ivBigPic = (ImageView)findViewById(R.id.iv_big_pic);
        String imageUrl = getIntent().getStringExtra(FLAG_IMAGE_URL);
        Glide.with(this).load(imageUrl).into(ivBigPic);

        // Tapping the image is the only in-screen way to close the viewer.
        ivBigPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigPictureActivity.this.finish();
            }
        });
    }

}
