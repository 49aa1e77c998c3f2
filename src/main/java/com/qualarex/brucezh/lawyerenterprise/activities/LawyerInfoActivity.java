/*
 * Shows a profile screen for either a member or a company taken from the "allInfo" intent extra,
 * choosing the row labels and values by the "who" extra. onCreate runs initIntent, initView and
 * initData in that order. initIntent reads the extras into the fields that initData branches on.
 * It also starts an asynchronous request for the lawyer id saved in shared preferences, whose
 * response fills the expertise row whenever it arrives. initView binds the remaining rows, so
 * initData must run after it.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ExpertCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.AnswerListResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.ExpertResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawyerInfoBean;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import okhttp3.Call;

public class LawyerInfoActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate before initIntent, so the preference read, loading dialog
     * and toasts have a context.
     */
    private Context mContext;

    private TextView tvName, tvTitleName, tvGroup, tvTitleGroup, tvBelong, tvTitleBelong,
            tvPhone, tvTitlePhone, tvExpert, tvTitleExpert;

    /**
     * Both start empty: lawyerId stays empty when no id is saved, and expertArea keeps the last
     * professional-areas text received.
     */
    private String lawyerId = "", expertArea = "";

    private String strTitle;
    private LawyerInfoBean lawyerInfoBean;
    private LawyerInfoBean lawyerInfoBean2, lawyerInfoBean3;
    private AnswerListResponse.AnswerListBean allInfo;
    /**
     * 0 selects the member branch and 1 the company branch; any other value, including the -1 used
     * when the extra is absent, leaves every row as laid out.
     */
    private int who;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        mContext = this;
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        // The expertise row is bound here rather than in initView because the request callback
        // below writes to it, so it must exist before the request is sent.
        tvExpert = (TextView) findViewById(R.id.tv_info_expert);
        tvTitleExpert = (TextView) findViewById(R.id.tv_title_info_expert);
        tvTitleExpert.setText("擅长邻域");

        // The empty default means that when no id is saved, neither the request nor the loading
        // dialog starts.
        lawyerId = String.valueOf(UtilSP.get(mContext, "lawyerId", ""));
        if (!TextUtils.isEmpty(lawyerId)) {
            LoadDialog.show(mContext);

            // The call returns at once; initView and initData run before either callback.
            appAction.expert(lawyerId, new ExpertCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Both callbacks dismiss the dialog, so it closes on success and on failure
                    // alike.
                    LoadDialog.dismiss(mContext);
                    ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                }

                @Override
                public void onResponse(ExpertResponse response, int id) {
                    LoadDialog.dismiss(mContext);

                    // A null response or null areas leaves the expertise row unchanged.
                    if (response != null) {
                        if (response.getProfessionalAreas() != null) {
                            expertArea = response.getProfessionalAreas();
                            tvExpert.setText(expertArea);
                        }
                    }
                }
            });
        }

        Intent intent = getIntent();
        if (intent != null) {
            allInfo = (AnswerListResponse.AnswerListBean) getIntent().getSerializableExtra("allInfo");

            who = getIntent().getIntExtra("who", -1);
        }
    }

    private void initView() {
        AppUtils.setStatusBarColor(this, R.color.title_bar);

        setTitle("个人资料");
        setImgLeftVisible(View.VISIBLE);

        tvName = (TextView) findViewById(R.id.tv_info_name);
        tvTitleName = (TextView) findViewById(R.id.tv_title_info_name);

        tvGroup = (TextView) findViewById(R.id.tv_info_group);
        tvTitleGroup = (TextView) findViewById(R.id.tv_title_info_group);

        tvBelong = (TextView) findViewById(R.id.tv_info_belong);
        tvTitleBelong = (TextView) findViewById(R.id.tv_title_info_belong);

        tvPhone = (TextView) findViewById(R.id.tv_info_phone);
        tvTitlePhone = (TextView) findViewById(R.id.tv_title_info_phone);
    }

    private void initData() {
        // Labels are set only inside a branch, so the titles depend on who as well as on the data.
        if (who == 0) {
            if (allInfo != null) {
                AnswerListResponse.AnswerListBean.MemberBean member = allInfo.getMember();
                if (member != null) {
                    String userName = member.getUserName();
                    String companyName = member.getOrganization().getName();
                    String project = member.getServiceGroup().getName();
                    String phoneNumber = member.getPhoneNumber();

                    tvTitleName.setText("姓名");
                    tvTitleGroup.setText("组");
                    tvTitleBelong.setText("所属事务所");
                    tvTitlePhone.setText("联系号码");

                    // Each row is written only when its value is non-empty, otherwise the layout's
                    // text stays.
                    if (!TextUtils.isEmpty(userName)) {
                        tvName.setText(userName);
                    }
                    if (!TextUtils.isEmpty(project)) {
                        tvGroup.setText(project);
                    }
                    if (!TextUtils.isEmpty(companyName)) {
                        tvBelong.setText(companyName);
                    }
                    // The number is masked to its first three and its eighth to eleventh
                    // characters, e.g. "13812345678" becomes "138****5678"; numbers shorter than
                    // 11 characters are not shown at all.
                    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
                        String strFirst = phoneNumber.substring(0, 3);
                        String strLast = phoneNumber.substring(7, 11);
                        tvPhone.setText(strFirst + "****" + strLast);
                    }
                }
            }
        } else if (who == 1) {
            // The company branch relabels the rows as name, type, address and region, and walks
            // the district, city, province and country chain for the address.
            AnswerListResponse.AnswerListBean.CompanyBean company = allInfo.getCompany();
            if (company != null) {
                String name = company.getName();
                String service = company.getServiceGroup().getName();
                String country = company.getDistrict().getCity().getProvince().getCountry().getName();
                String province = company.getDistrict().getCity().getProvince().getName();
                String city = company.getDistrict().getCity().getName();
                String district = company.getDistrict().getName();

                tvTitleName.setText("企业名称");
                tvTitleGroup.setText("企业类型");
                tvTitleBelong.setText("企业地址");
                tvTitlePhone.setText("企业地域");
                // Only the expertise title changes here; its value still comes from the expert
                // request started in initIntent.
                tvTitleExpert.setText("行业");

                if (!TextUtils.isEmpty(name)) {
                    tvName.setText(name);
                }
                if (!TextUtils.isEmpty(service)) {
                    tvGroup.setText(service);
                }
                // Country, province and city are joined with no separator, so for example "A", "B"
                // and "C" show as "ABC".
                if (!TextUtils.isEmpty(country + province + city)) {
                    tvBelong.setText(country + province + city);
                }
                if (!TextUtils.isEmpty(district)) {
                    // The row titled for the phone in the member branch holds the district here.
                    tvPhone.setText(district);
                }
            }
        }
    }
}
