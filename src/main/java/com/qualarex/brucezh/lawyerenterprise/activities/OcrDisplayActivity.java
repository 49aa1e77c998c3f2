/*
 * Shows OCR text that the launching activity passes in the "listOcr" extra, in one text view under
 * an "OCR" title bar. initIntent both finds the view and fills it, so it must run after
 * setContentView. A missing or empty extra leaves the layout's own text in place.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;

/**
 * 显示OCR内容
 */

public class OcrDisplayActivity extends BaseActivity{
    private Context mContext;
    private TextView tvText;
    private String ocrContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_display);
        mContext = OcrDisplayActivity.this;
        initIntent();
        initView();
    }

    private void initIntent(){
        // The view is looked up here because the text is set immediately afterwards.
        tvText = (TextView) findViewById(R.id.tv_ocr_display);
        if (getIntent()!=null){
            ocrContent = getIntent().getStringExtra("listOcr");
            // isEmpty is true for both null and "", so a missing extra changes nothing.
            if (!TextUtils.isEmpty(ocrContent)){
                tvText.setText(ocrContent);
            }
        }
    }

    private void initView(){
        setTitle("OCR");
        setImgLeftVisible(View.VISIBLE);
        AppUtils.setStatusBarColor(this, R.color.title_bar);
    }
}
