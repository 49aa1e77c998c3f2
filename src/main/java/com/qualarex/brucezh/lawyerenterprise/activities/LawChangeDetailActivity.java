/*
 * Screen for refusing a case with a written reason. initData reads lawyerData and itemBean from
 * the intent, fills in the name, avatar and specialty, and keeps the item's id. A text watcher
 * shows the typed length against 100. The commit button accepts a trimmed reason of 20 to 100
 * characters, and handleReason then sends the refusal, announces it and closes the screen. Tapping
 * the lawyer header opens LawyerDetailActivity with the same lawyerData.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.EventBean;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpStateCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpStateRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawyerData;
import com.qualarex.brucezh.lawyerenterprise.utils.GlideUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.CircleImageView;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 拒绝案件并填写理由
 */

public class LawChangeDetailActivity extends BaseActivity {
    @BindView(R.id.im_repulse_detail_lawyer_image)
    CircleImageView ivIcon;
    @BindView(R.id.tv_repulse_detail_lawyer_name)
    TextView tvlLawName;
    @BindView(R.id.tv_repulse_detail_lawyer_specialty)
    TextView tvLawSpecialty;
    @BindView(R.id.btn_law_repulse_commit)
    Button btnLawRepulseCommit;
    @BindView(R.id.et_law_repulse_content)
    EditText etLawRepulseContent;
    @BindView(R.id.tv_text_count)
    TextView tvTextCount;
    @BindView(R.id.ll_repulse_detail_lawyer)
    LinearLayout llRepulseDetailLawyer;


    /**
     * Case item id sent with the refusal. It is set only when itemBean, its member and lawyerData
     * are all present; otherwise it stays null.
     */
    private String Id;
    /**
     * Trimmed reason, stored just before handleReason reads it.
     */
    private String reasons;
    /**
     * Null when the extra is missing, in which case a tap on the header opens nothing.
     */
    private LawyerData lawyerData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_change_detail);
        ButterKnife.bind(this);

        setTitle("拒绝详情");
        initData();
        // The watcher is added after binding, because it needs etLawRepulseContent and
        // tvTextCount.
        getTextCount();
    }

    private void getTextCount() {
        etLawRepulseContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String reasonText = s.toString();
                if (reasonText != null) {
                    // The counter shows the raw length, while commit checks the trimmed length.
                    // For example, "  abc  " shows 7/100 but counts as 3.
                    tvTextCount.setText(reasonText.length() + "/100");
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        lawyerData = (LawyerData) getIntent().getSerializableExtra("lawyerData");
        LawHelpItemRes.ItemBean itemBean = (LawHelpItemRes.ItemBean) intent.getSerializableExtra("itemBean");
        // If any of the three is null, the header keeps its layout defaults and Id is not set.
        if (itemBean != null && lawyerData != null && itemBean.getMember() != null) {
            tvlLawName.setText(itemBean.getMember().getName());
            GlideUtil.displayUrl(mContext, itemBean.getMember().getImageUrl(), ivIcon);
            String professionalAreas = lawyerData.getField();
            tvLawSpecialty.setText("专业领域：" + professionalAreas);
            Id = itemBean.getId();
        }
    }

    @OnClick({R.id.btn_law_repulse_commit, R.id.ll_repulse_detail_lawyer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_repulse_detail_lawyer:
                // 律师档案
                Intent intent = new Intent(mContext, LawyerDetailActivity.class);
                // The intent is built regardless, but it is only started when there is lawyer data
                // to pass.
                if (lawyerData != null) {
                    intent.putExtra("lawyerData", lawyerData);
                    startActivity(intent);
                }
                break;
            case R.id.btn_law_repulse_commit:
                // Checked in order: a reason that is empty after trimming gets one toast, and a
                // length outside 20–100 gets another. For example, 19 characters are rejected,
                // while 20 and 100 are accepted.
                if (!TextUtils.isEmpty(etLawRepulseContent.getText().toString().trim())) {
                    if (etLawRepulseContent.getText().toString().trim().length() >= 20
                            && etLawRepulseContent.getText().toString().trim().length() <= 100) {
                        reasons = etLawRepulseContent.getText().toString().trim();
                        // 拒绝案件
                        handleReason();
                    } else {
                        ToastUtil.longToast(this, "理由不少于20字且不大于100字!");
                    }
                } else {
                    ToastUtil.shortToast(this, "拒绝理由不能为空!");
                }
                break;
        }
    }

    private void handleReason() {
        // The dialog is dismissed in both callbacks, so it closes whether the request fails or
        // succeeds.
        LoadDialog.show(mContext);
        // Sends the case id, the literal type "Cases", the value "5" and the reason.
        appAction.refuseCase(Id, "Cases", String.valueOf(5), reasons, new LawHelpStateCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                // Shows the exception's message and keeps the screen open, so the reason can be
                // submitted again.
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(LawHelpStateRes response, int id) {
                LoadDialog.dismiss(mContext);
                // Any reply counts as success and is not inspected. The screen posts
                // "refresh_law_help" on EventBus, sends the "FINISH_HELP_DELTAIL" broadcast for
                // any registered receivers, then finishes.
                EventBus.getDefault().post(new EventBean("refresh_law_help"));
                sendBroadcast(new Intent("FINISH_HELP_DELTAIL"));
                finish();
            }
        });
    }
}
