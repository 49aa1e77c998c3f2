/*
 * Collects an SMS consultation request for a case: help text, a phone number and up to three
 * photos. onCreate reads the "caseId" extra and builds the form and the photo grid. The grid's add
 * icon opens the gallery, and onActivityResult scales each picked photo and inserts it. The
 * request button validates content and phone. commit writes any photos to files and uploads them
 * under a uuid, and commitServiceSMS then sends the request, closes the dialog and finishes with
 * RESULT_OK.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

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
import android.widget.EditText;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.AddPicAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CommitServiceSMSCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadImgCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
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
import java.util.HashMap;
import java.util.List;

/**
 * 短信服务 请求咨询: the SMS version of ServiceTelActivity, without time periods.
 */
public class ServiceMsgActivity extends BaseActivity {

    /**
     * Gallery pick request code, checked in onActivityResult.
     */
    private final int IMAGE_OPEN = 1;

    private EditText etContent, etPhone;
    private GridViewForScrollView gridView;
    private AddPicAdapter picAdapter;
    private Bitmap bmp;
    private ArrayList<HashMap<String, Object>> imageItem; // 预览图src
    private String caseId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_msg);
        setTitle("短信服务");
        if (getIntent() != null) {
            caseId = getIntent().getStringExtra("caseId");
        }
        initView();
        // addPic must follow initView, because it uses the grid found there.
        addPic();
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.et_service_msg_content);
        // Help text is limited to 100 characters and the phone to 11.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        etPhone = (EditText) findViewById(R.id.et_service_msg_phone);
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        gridView = (GridViewForScrollView) findViewById(R.id.gridview_add_service_msg);
        Button btnRequest = (Button) findViewById(R.id.btn_add_service_msg);
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks and order as ServiceTelActivity; only the first failure is shown.
                String content = etContent.getText().toString();
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.shortToast(mContext, "请输入求助内容");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.shortToast(mContext, "请填写联系电话");
                } else if (!RegexUtils.isMobileNumber(phone)) {
                    ToastUtil.shortToast(mContext, "手机号码格式不正确");
                } else {
                    commit(content, phone);
                }
            }
        });
    }

    // 添加图片: the add icon is always the last entry, picked photos go in front of it.
    private void addPic() {
        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ask_add);
        // Cells match the icon width, and picked photos are scaled to the icon size.
        gridView.setColumnWidth(bmp.getWidth());
        imageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bmp);
        imageItem.add(map);
        picAdapter = new AddPicAdapter(mContext, imageItem);
        gridView.setAdapter(picAdapter);
        // Taps on photo cells fall through without any action.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == imageItem.size() - 1) { // 加号
                    // The count includes the icon: sizes 1 to 3 allow another pick, and size 4
                    // means three photos and shows the limit toast.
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
        // Cancelled picks and other request codes add nothing.
        if (requestCode == IMAGE_OPEN && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap picked = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Only the icon-sized copy is kept, and that is what gets uploaded.
                map.put("itemImage", Bitmap.createScaledBitmap(picked, bmp.getWidth(), bmp.getHeight(), true));
                // Index 0 keeps the add icon last.
                imageItem.add(0, map);
                picAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                // A failed read only prints its stack trace.
                e.printStackTrace();
            }
        }
    }

    /**
     * Photos are saved and uploaded first under the same uuid as the appointment; the appointment
     * is sent after the upload, or at once when there are none.
     */
    private void commit(final String content, final String phone) {
        // content and phone are final so the upload callback below can pass them on.
        List<File> files = new ArrayList<>();
        // Stops before the last entry so the add icon is never saved.
        for (int i = 0; i < imageItem.size() - 1; i++) {
            Bitmap bitmap = (Bitmap) imageItem.get(i).get("itemImage");
            // Photos are written by position as file0.jpg, file1.jpg and so on in Const.DATA_PATH.
            SDCardHelper.saveBitmapSDCard(Const.DATA_PATH, "file" + i + ".jpg", bitmap);
            files.add(new File(Const.DATA_PATH, "file" + i + ".jpg"));
        }
        LoadDialog.show(mContext);
        // The same uuid ties the uploaded photos to the SMS request.
        final String uuid = AppUtils.getMyUUID();
        if (files.size() == 0) {
            commitServiceSMS(content, phone, uuid);
        } else {
            // Only onResponse is overridden, so upload errors are handled by UploadImgCall and the
            // request is not sent.
            appAction.upload(uuid, "Appointments", "0", files, new UploadImgCall(mContext) {
                @Override
                public void onResponse(UploadRes response, int id) {
                    commitServiceSMS(content, phone, uuid);
                }
            });
        }
    }

    private void commitServiceSMS(String content, String phone, String uuid) {
        // content and phone are the values captured at the click; caseId is whatever the intent
        // gave, possibly null.
        appAction.commitServiceSMS(content, phone, caseId, uuid, new CommitServiceSMSCall(mContext, ServiceMsgActivity.this) {
            @Override
            public void onResponse(EmptyRes response, int id) {
                // The dialog opened in commit is closed here, before the result is set.
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "提交成功");
                // RESULT_OK makes ServiceListActivity reload its list.
                setResult(RESULT_OK, new Intent(mContext, ServiceListActivity.class));
                finish();
            }
        });
    }
}
