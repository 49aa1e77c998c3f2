/*
 * Displays one company's details from a ConsultResponse.ConsultItem passed as the Serializable
 * extra "companyDetail". onCreate reads the extra, binds the views, then fills them. When the
 * company has a district, the address view shows a region string built upward from district
 * through city, province and country instead of the raw address.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;

/**
 * 单位信息界面
 */

public class CompanyDetailActivity extends BaseActivity {

    private TextView tvName;
    private TextView tvType;
    private TextView tvAddr;
    private TextView tvDistrict;
    private TextView tvIndustry;
    private ConsultResponse.ConsultItem consultItem;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        mContext = this;
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        if (getIntent() != null) {
            // consultItem stays null when the intent carries no such extra.
            consultItem = (ConsultResponse.ConsultItem) getIntent().getSerializableExtra("companyDetail");
        }
    }

    private void initView() {
        setTitle(getResources().getString(R.string.company_info));
        setImgLeftVisible(View.VISIBLE);
        tvName = (TextView) findViewById(R.id.tv_company_detail_name);
        tvType = (TextView) findViewById(R.id.tv_company_detail_type);
        tvAddr = (TextView) findViewById(R.id.tv_company_detail_addr);
        tvDistrict = (TextView) findViewById(R.id.tv_company_detail_contact);
        tvIndustry = (TextView) findViewById(R.id.tv_company_detail_phone);
    }

    private void initData() {
        // Views are filled only from non-null company fields, so missing values leave the layout's
        // default text.
        if (consultItem.getCompany() != null) {
            if (consultItem.getCompany().getName() != null) {
                tvName.setText(consultItem.getCompany().getName());
            }
            if (consultItem.getCompany().getAddress() != null) {
                tvAddr.setText(consultItem.getCompany().getAddress());
            }
            // Each part starts empty, so any missing level adds nothing to the joined address.
            String country = "";
            String district = "";
            String province = "";
            String city = "";
            // Each level is read only when the level below it had a non-empty name. For example,
            // an empty city name leaves province and country empty even if they are present.
            if (consultItem.getCompany().getDistrict() != null) {
                if (!TextUtils.isEmpty(consultItem.getCompany().getDistrict().getName())) {
                    district = consultItem.getCompany().getDistrict().getName();
                    if (consultItem.getCompany().getDistrict().getCity() != null) {
                        if (!TextUtils.isEmpty(consultItem.getCompany().getDistrict().getCity().getName())) {
                            city = consultItem.getCompany().getDistrict().getCity().getName();
                            if (consultItem.getCompany().getDistrict().getCity().getProvince() != null) {
                                if (!TextUtils.isEmpty(consultItem.getCompany().getDistrict().getCity().getProvince().getName())) {
                                    province = consultItem.getCompany().getDistrict().getCity().getProvince().getName();
                                    if (consultItem.getCompany().getDistrict().getCity().getProvince().getCountry() != null) {
                                        if (!TextUtils.isEmpty(consultItem.getCompany().getDistrict().getCity().getProvince().getCountry().getName())) {
                                            country = consultItem.getCompany().getDistrict().getCity().getProvince().getCountry().getName();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Joined without separators, largest region first; district "A" with city "B" and
                // no province gives "BA". This replaces the address set above whenever a district
                // object exists, even when the result is empty.
                String finalAddr = country + province + city + district;
                tvAddr.setText(finalAddr);
            }

            // Shows just the district name, and only when one was found.
            if (!TextUtils.isEmpty(district)) {
                tvDistrict.setText(district);
            }
        }


    }

}
