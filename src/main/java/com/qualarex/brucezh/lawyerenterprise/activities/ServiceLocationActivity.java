/*
 * Collects a visit request for a case: help text, a visit date, contact person, phone, address and
 * up to three photos, plus the device location. onCreate starts a one-shot Baidu location request
 * whose listener fills mLatitude and mLongitude, reads the "caseId" extra, and builds the form and
 * the photo grid. The request button validates the fields. commit then saves the photos to files
 * and uploads any under a uuid from AppUtils.getMyUUID, and commitServiceLocation sends the form
 * with that uuid, the coordinates and the date.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.AddPicAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CommitServiceLocationCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadImgCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.SDCardHelper;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.regex.RegexUtils;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 走访服务 请求咨询: asks a lawyer to visit. The visit's coordinates are the device's own fix, the
 * place the request is made from; RouteActivity later routes the lawyer there.
 */
public class ServiceLocationActivity extends BaseActivity {

    /**
     * Request code of the gallery pick, matched in onActivityResult.
     */
    private final int IMAGE_OPEN = 1;

    private EditText etContent, etPerson, etPhone, etAddress;
    private TextView tvDate;
    private GridViewForScrollView gridView;
    private AddPicAdapter picAdapter;
    private Bitmap bmp;
    private ArrayList<HashMap<String, Object>> imageItem; // 预览图src
    private String caseId;
    // Stay empty until the first location fix arrives.
    private String mLatitude = "";
    private String mLongitude = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location request starts before the layout is set; its listener only writes the two
        // coordinate strings, so it needs no views.
        initMap();
        setContentView(R.layout.activity_service_location);
        setTitle("走访服务");
        if (getIntent() != null) {
            caseId = getIntent().getStringExtra("caseId");
        }
        initView();
        // addPic must follow initView, because it uses the grid that initView finds.
        addPic();
    }

    // Same single bd09ll fix as ServiceLocationDetailActivity.
    private void initMap() {
        LocationClient locClient = new LocationClient(this);
        // The listener is registered before start, so it is in place when a fix arrives.
        locClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0);
        locClient.setLocOption(option);
        locClient.start();
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.et_service_location_content);
        // Help text is capped at 100 characters and the phone at 11 while typing.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        etPerson = (EditText) findViewById(R.id.et_service_location_person);
        etPhone = (EditText) findViewById(R.id.et_service_location_phone);
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etAddress = (EditText) findViewById(R.id.et_service_location_address);
        tvDate = (TextView) findViewById(R.id.tv_service_location_date);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        gridView = (GridViewForScrollView) findViewById(R.id.gridview_add_service_location);
        Button btnRequest = (Button) findViewById(R.id.btn_add_service_location);
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failure is shown.
                String phone = etPhone.getText().toString();
                // Fields are checked top to bottom: content, date, person, phone presence, phone
                // format, address. In this code the date label is filled only by showDateDialog.
                if (TextUtils.isEmpty(etContent.getText())) {
                    ToastUtil.shortToast(mContext, "请输入求助内容");
                } else if (TextUtils.isEmpty(tvDate.getText())) {
                    ToastUtil.shortToast(mContext, "请选择走访日期");
                } else if (TextUtils.isEmpty(etPerson.getText())) {
                    ToastUtil.shortToast(mContext, "请填写联系人");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.shortToast(mContext, "请填写联系电话");
                } else if (!RegexUtils.isMobileNumber(phone)) {
                    ToastUtil.shortToast(mContext, "手机号码格式不正确");
                } else if (TextUtils.isEmpty(etAddress.getText())) {
                    ToastUtil.shortToast(mContext, "请填写走访地址");
                } else {
                    commit();
                }
            }
        });
    }

    // 选择走访日期: the label shows the chosen day, e.g. "2024-05-08".
    private void showDateDialog() {
        // The picker opens on today. Calendar months run from 0, so onDateSet prints month + 1,
        // and month 4 becomes "05".
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fixed locale keeps the digits ASCII whatever the device language, since this
                // text becomes part of the submitted date.
                tvDate.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    // 添加图片: the add icon is always the last entry, picked photos go in front of it.
    private void addPic() {
        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ask_add);
        // Cells are as wide as the add icon, and picked photos are scaled to the icon's size, so
        // every cell matches.
        gridView.setColumnWidth(bmp.getWidth());
        imageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bmp);
        imageItem.add(map);
        picAdapter = new AddPicAdapter(mContext, imageItem);
        gridView.setAdapter(picAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only a tap on the last cell, the add icon, does anything; taps on photos are
                // ignored.
                if (position == imageItem.size() - 1) { // 加号
                    // The list holds the icon too, so a size of 1 to 3 means zero to two photos
                    // and a pick is allowed; at size 4, three photos, the toast shows instead.
                    if (imageItem.size() <= 3) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_OPEN);
                    } else {
                        ToastUtil.shortToast(mContext, "最多选择3张图片");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request code, adds nothing.
        if (requestCode == IMAGE_OPEN && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap picked = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Only this scaled copy is kept, so the upload later sends icon-sized images, not
                // the picked originals.
                map.put("itemImage", Bitmap.createScaledBitmap(picked, bmp.getWidth(), bmp.getHeight(), true));
                // Inserting at index 0 keeps the icon last, and the newest photo appears first.
                imageItem.add(0, map);
                picAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                // On a read failure the stack trace is printed and the grid is left unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Photos are saved and uploaded first under the same uuid as the appointment; the appointment
     * is sent after the upload, or at once when there are none.
     */
    private void commit() {
        List<File> files = new ArrayList<>();
        // Stops before the last entry so the add icon is never saved.
        for (int i = 0; i < imageItem.size() - 1; i++) {
            Bitmap bitmap = (Bitmap) imageItem.get(i).get("itemImage");
            // Files are named by position, file0.jpg, file1.jpg, file2.jpg, in Const.DATA_PATH, so
            // each commit reuses the same names.
            SDCardHelper.saveBitmapSDCard(Const.DATA_PATH, "file" + i + ".jpg", bitmap);
            files.add(new File(Const.DATA_PATH, "file" + i + ".jpg"));
        }
        // The loading dialog appears once the photos are written, before any network call.
        LoadDialog.show(mContext);
        final String uuid = AppUtils.getMyUUID();
        if (files.size() == 0) {
            commitServiceLocation(uuid);
        } else {
            // Only onResponse is overridden here, so an upload error is left to UploadImgCall and
            // the appointment is then not sent.
            appAction.upload(uuid, "Appointments", "0", files, new UploadImgCall(mContext) {
                @Override
                public void onResponse(UploadRes response, int id) {
                    commitServiceLocation(uuid);
                }
            });
        }
    }

    /**
     * The date goes out in the server's own date format, e.g. "2024-05-08T00:00:00", which
     * ServiceLocationDetailActivity reads back through DateTimeUtil. CommitServiceLocationCall
     * toasts, sets RESULT_OK and finishes this screen on success.
     */
    private void commitServiceLocation(String uuid) {
        String time = tvDate.getText().toString() + "T00:00:00";
        // Longitude is passed before latitude; without a fix by now both go out as empty strings.
        appAction.commitServiceLocation(mLongitude, mLatitude, time, caseId, uuid,
                etPerson.getText().toString(), etPhone.getText().toString(),
                etAddress.getText().toString(), etContent.getText().toString(),
                new CommitServiceLocationCall(mContext, ServiceLocationActivity.this));
    }

    /**
     * An inner class, so it can write the activity's coordinate fields directly.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and the previous coordinates are kept.
            if (null != location) {
                // The doubles are stored as decimal strings, in the bd09ll coordinates set in
                // initMap.
                mLatitude = String.valueOf(location.getLatitude());
                mLongitude = String.valueOf(location.getLongitude());
            }
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
        }
    }
}
