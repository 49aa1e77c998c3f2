/*
 * Shows the user profile passed in the launching intent, read-only from the data's side, in five
 * text fields. onCreate inflates the layout, binds the fields in initView and only then fills them
 * in initData, because initData writes straight into those fields. The address field joins the
 * country, province and city names, and the district field gets the district name alone. The
 * right-hand header button gets a listener here.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.response.MineResponse;

public class MyDataActivity extends BaseActivity {
    private EditText etName;
    private EditText etCategory;
    private EditText etAddress;
    private EditText etDistrict;
    private EditText etIndustry;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        setTitle("我的资料");
        // initView must run before initData; otherwise the EditText fields are still null when
        // initData sets their text.
        initView();
        initData();
    }

    private void initView() {
        etName= (EditText) findViewById(R.id.et_data_com_name);
        etCategory= (EditText) findViewById(R.id.et_data_com_category);
        etAddress= (EditText) findViewById(R.id.et_data_com_add);
        etDistrict= (EditText) findViewById(R.id.et_data_com_district);
        etIndustry= (EditText) findViewById(R.id.et_data_insdustry);

        getBaseRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initData() {
        if (getIntent()!=null){
            // The extra "userInfo" must hold a serialized MineResponse; if it is absent the result
            // is null and nothing is filled, while a value of another type makes the cast throw.
            MineResponse userInfo = (MineResponse) getIntent().getSerializableExtra("userInfo");
            if (userInfo!=null){
                etName.setText(userInfo.getName());

                if (userInfo.getServiceGroup()!=null){
                    etCategory.setText(userInfo.getServiceGroup().getName());
                }

                // The industry field is always cleared rather than filled from the profile.
                etIndustry.setText("");
                String district = "";
                String city = "";
                String province = "";
                String country = "";

                // The location chain is walked only as far as each level is non-null. A missing
                // level leaves that level and every level above it empty, e.g. a district with no
                // city sets only district.
                if (userInfo.getDistrict()!=null){
                    district = userInfo.getDistrict().getName();
                    if (userInfo.getDistrict().getCity()!=null){
                        city = userInfo.getDistrict().getCity().getName();
                        if (userInfo.getDistrict().getCity().getProvince()!=null){
                            province = userInfo.getDistrict().getCity().getProvince().getName();
                            if (userInfo.getDistrict().getCity().getProvince().getCountry()!=null){
                                country = userInfo.getDistrict().getCity().getProvince().getCountry().getName();
                            }
                        }
                    }
                }
                etDistrict.setText(district);
                // Example: with only a district and a city set, country and province stay empty,
                // so "  Cityname" trims to "Cityname". With only a district set, the joined "  "
                // trims to an empty address.
                etAddress.setText((country+" "+province+" "+city).trim());
            }
        }
    }
}
