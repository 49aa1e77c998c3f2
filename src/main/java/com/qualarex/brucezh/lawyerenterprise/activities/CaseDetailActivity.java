/*
 * Shows the details of one news/case item, fetched from the server by the id that arrives in the
 * starting intent. onCreate finds the views first and then starts the request, because the request
 * needs the id that initView reads and the response handler writes into those views. A loading
 * dialog covers the screen until the request succeeds or fails. The praise and collect rows are
 * wired to onClick.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.NewsCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.NewsResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.GlideUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import java.util.List;

import okhttp3.Call;

/**
 * 案例详情类
 */

public class CaseDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView ivDisplay;
    private TextView riskDetail;
    private TextView suggestion;
    private LinearLayout praise;
    private LinearLayout collect;
    private TextView caseDetail;
    private TextView titleContent;
    /**
     * Read from the "newsId" intent extra in initView. It stays null if the extra is missing, and
     * the request is then sent with null.
     */
    private String newsId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        setTitle("资讯详情");
        initView();
        initData();
    }

    private void initView() {
        ivDisplay = (ImageView) findViewById(R.id.iv_case_detail_img);
        titleContent = (TextView) findViewById(R.id.tv_case_detail_title);
        caseDetail = (TextView) findViewById(R.id.tv_case_detail_description);
        riskDetail = (TextView) findViewById(R.id.tv_case_detail_risk);
        suggestion = (TextView) findViewById(R.id.tv_case_detail_suggestion);
        praise = (LinearLayout)findViewById(R.id.ll_case_praise);
        collect = (LinearLayout)findViewById(R.id.ll_case_collect);
        praise.setOnClickListener(this);
        collect.setOnClickListener(this);
        if (null != getIntent()) {
            newsId = getIntent().getStringExtra("newsId");
        }
    }

    private void initData() {
        // The dialog shown here is dismissed in both callbacks, so the dialog closes on either
        // outcome.
        LoadDialog.show(mContext);
        appAction.newsDetails(newsId,new NewsCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }
            @Override
            public void onResponse(List<NewsResponse.NewsBean> response, int id) {
                LoadDialog.dismiss(mContext);
                // A null or empty result leaves every view blank, and no message is shown.
                if (null != response && !response.isEmpty()) {
                    handleData(response);
                }
            }
        });
    }

    private void handleData(List<NewsResponse.NewsBean> response) {
        // Only the first element is used, even if the server returns several.
        NewsResponse.NewsBean newsBean = response.get(0);
        // The image is loaded only when a URL exists. The text fields are set regardless, and a
        // null value shows as empty text.
        if (newsBean.getImageUrl() != null) {
            String url = newsBean.getImageUrl();
            GlideUtil.displayUrl(mContext, url, ivDisplay);
        }
        titleContent.setText(newsBean.getTitle());
        caseDetail.setText(newsBean.getDetail());
        riskDetail.setText(newsBean.getRiskDescription());
        suggestion.setText(newsBean.getRecommendation());
    }

    @Override
    public void onClick(View v) {
        // The praise and collect rows both send their clicks here, distinguished by id.
        switch (v.getId()){
            case R.id.ll_case_praise:

                break;
            case R.id.ll_case_collect:

                break;
        }

    }
}
