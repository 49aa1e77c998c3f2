/*
 * Shows a lawyer's name, group, office, phone and expert field, taken from the serializable
 * LawyerData in the "lawyerData" extra and filled in once when the screen is created.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawyerData;

public class LawyerDetailActivity extends BaseActivity {
    private EditText name;
    private EditText group;
    private EditText office;
    private EditText phone;
    private EditText field;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_detail);
        setTitle("律师资料");
        initView();
    }

    private void initView() {
        name = (EditText) findViewById(R.id.et_lawyer_name);
        group = (EditText) findViewById(R.id.et_lawyer_group);
        office = (EditText) findViewById(R.id.et_lawyer_office);
        phone = (EditText) findViewById(R.id.et_lawyer_phone);
        field = (EditText) findViewById(R.id.et_lawyer_good_field);
        if (getIntent() != null) {
            // Every caller starts this screen only with a non-null lawyerData.
            LawyerData lawyerData = (LawyerData) getIntent().getSerializableExtra("lawyerData");
            name.setText(lawyerData.getName());
            // Group is written only when non-empty, so otherwise the field keeps the layout's
            // content. The other fields are set directly, and a null value shows as empty text.
            if (!TextUtils.isEmpty(lawyerData.getGroup())) {
                group.setText(lawyerData.getGroup());
            }
            office.setText(lawyerData.getOffice());
            phone.setText(lawyerData.getPhone());
            field.setText(lawyerData.getField());
        }

    }
}
