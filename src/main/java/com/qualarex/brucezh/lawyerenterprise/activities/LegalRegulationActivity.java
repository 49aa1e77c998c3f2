/*
 * Shows one legal regulation's title and text, fetched from the server by the id passed in the
 * "regulationId" extra. onCreate finds the two text views and reads the id. initData then shows a
 * loading dialog and asks appAction for the detail. The callback closes the dialog and either
 * toasts the error or fills both views.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LegalRegulationDetailCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.RegulationDetailResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import okhttp3.Call;

/**
 * 法规详情: shows one policy, chosen in LawRegularFragment.
 */
public class LegalRegulationActivity extends BaseActivity {

    private TextView title;
    private TextView content;
    private String regulationId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_regulation);
        setTitle("法规详情");
        initView();
        // initData must run after initView, since it reads regulationId and writes to the text
        // views that initView sets up.
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_regulation_title);
        content = (TextView) findViewById(R.id.tv_regulation_content);
        if (getIntent() != null) {
            regulationId = getIntent().getStringExtra("regulationId");
        }
    }

    /**
     * LawRegularFragment sends the id with a trailing space ("12 "), so it is trimmed before it
     * goes into the URL.
     */
    private void initData() {
        LoadDialog.show(mContext);
        appAction.legalRegulationDetail(regulationId.trim(), new LegalRegulationDetailCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The toast shows the exception's own message after the "onError:" prefix.
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(RegulationDetailResponse response, int id) {
                // The dialog is closed before the null check, so it goes away even when nothing is
                // shown.
                LoadDialog.dismiss(mContext);
                // A null response leaves the screen empty.
                if (response != null) {
                    title.setText(response.getName());
                    content.setText(response.getContent());
                }
            }
        });
    }
}
