/*
 * Collects a phone consultation request: a help text, a contact mobile number, one or more time
 * periods picked in a bottom dialog, and up to three gallery pictures. A picked picture arrives in
 * onActivityResult, is held in selectedPic, and is only added to the grid in onResume, scaled to
 * the size of the add tile. Time periods are fetched into periodList at startup. The dialog's row
 * and select-all handlers keep checkNum, selectedTimePeriodList and selectedIdList in step with
 * the adapter's selection map. On submit, each thumbnail is saved as a JPEG file, the files are
 * uploaded under a fresh UUID, and the request is committed with that UUID, the case id from the
 * launching intent and the selected period IDs.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.AddPicAdapter;
import com.qualarex.brucezh.lawyerenterprise.adapters.TelDurationAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CommitServiceTelCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.TimePeriodCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadImgCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.TimePeriodRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadRes;
import com.qualarex.brucezh.lawyerenterprise.utils.EditUtil;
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
 * 电话服务 请求咨询
 */
public class ServiceTelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult and checked in getLocalImg to recognise the
     * gallery result.
     */
    private final int IMAGE_OPEN = 1;

    private Button btnRequest;
    private TextView tvTime;
    private LinearLayout llTelDuration;
    private EditText etPhone,etTitle,etContent;
    /**
     * Bitmap from the latest gallery pick; set in getLocalImg, then consumed and reset to null by
     * updateImg on the next onResume, so each pick is added once.
     */
    private Bitmap selectedPic;

    private String mTitle;
    private String mContent;
    private String mPhone;
    private GridViewForScrollView gridView;
    private GridViewForScrollView grideView;
    private AddPicAdapter picAdapter;
    /**
     * The add-tile bitmap; its width sets the grid column width and its width and height are the
     * target size for every picked picture.
     */
    private Bitmap bmp;

    private ArrayList<HashMap<String, Object>> bigImageItem; // 原图src
    /**
     * Thumbnails come first and the add tile is kept as the last entry; both the grid click
     * handler and the submit loop depend on that position.
     */
    private ArrayList<HashMap<String, Object>> imageItem; // 预览图src

    private String path;

    /**
     * Read from the "caseId" intent extra only once submit passes validation; the commit is
     * skipped when it is empty.
     */
    private String caseId;
    /**
     * Names of the chosen periods, joined with commas into tvTime when the dialog is confirmed.
     */
    private List<String> selectedTimePeriodList;
    private List<TimePeriodRes.ItemBean> periodList;
    private List<String> selectedIdList;//所选时间段ID列表
    /**
     * Count of checked rows in the open dialog; compared with periodList.size() to decide whether
     * select-all shows as checked. Reset to 0 on every dialog opening.
     */
    private int checkNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_tel);
        setTitle("电话服务");
        initView();
        // Must run after initView, because it uses the gridView found there.
        addPic();
    }

    // 添加图片
    private void addPic() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 锁定竖屏

        // Decoded once; the grid column width and the thumbnail size both derive from this bitmap.
        bmp = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ask_add);
        gridView.setColumnWidth(bmp.getWidth());
        imageItem = new ArrayList<HashMap<String, Object>>();
        bigImageItem = new ArrayList<HashMap<String, Object>>();
        // The list starts with only the add tile, so imageItem.size() - 1 is always the number of
        // chosen pictures.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bmp);
        imageItem.add(map);
        picAdapter = new AddPicAdapter(mContext, imageItem);
        gridView.setAdapter(picAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                if (imageItem != null) {
                    // With size 1 to 3 (0 to 2 pictures), a click on the last position opens the
                    // picker; with size 4 (three pictures plus the tile) the same click shows the
                    // limit toast instead. Clicks on thumbnails do nothing.
                    if (imageItem.size() <= 3) {
                        if (position == imageItem.size() - 1) // 加号
                        {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, IMAGE_OPEN);
                        }
                    }

                    if (imageItem.size() > 3) {
                        if (position == imageItem.size() - 1) {
                            ToastUtil.shortToast(mContext, "最多选择3张图片");
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only stores the decoded bitmap; the grid is updated in onResume, which runs after
        // onActivityResult when the picker returns.
        getLocalImg(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateImg();
    }

    /**
     * Acts only on RESULT_OK for IMAGE_OPEN. A URI with an empty authority is ignored, and a null
     * cursor aborts; the bitmap itself is loaded from the URI, not from the queried column. On
     * IOException selectedPic is left unchanged.
     */
    private void getLocalImg(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_OPEN) {
                Uri uri = data.getData(); // 获得图片的uri
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                            null, null, null); // 查询
                    if (null == cursor) { // 为空则没有找到
                        return;
                    }
                    // The cursor is closed in the finally block whether or not decoding succeeds.
                    cursor.moveToFirst();
                    try {
                        selectedPic = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);// 根据uri获得bitmap
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
    }

    private void updateImg() {
        if (selectedPic != null) {
            // Scaled to exactly the add tile's width and height, so the aspect ratio is not kept.
            // Inserting at index 0 puts the newest picture first and leaves the add tile last.
            Bitmap bitmap = Bitmap.createScaledBitmap(selectedPic,
                    bmp.getWidth(), bmp.getHeight(), true);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", bitmap);
            imageItem.add(0, map);
            picAdapter = new AddPicAdapter(mContext, imageItem);
            gridView.setAdapter(picAdapter);
            picAdapter.notifyDataSetChanged();
            // Cleared so later onResume calls, for example after returning from another screen, do
            // not add the same picture again.
            selectedPic = null;
        }
    }

    private void initView() {
        tvTime = (TextView) findViewById(R.id.tv_service_tel_time_period);
        etPhone = (EditText) findViewById(R.id.et_service_tel_phone);
        // Length caps: 11 characters for the phone number, 20 for the title, 100 for the content.
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etTitle = (EditText) findViewById(R.id.et_service_tel_title);
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etContent = (EditText) findViewById(R.id.et_service_tel_content);
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        gridView = (GridViewForScrollView) findViewById(R.id.gridview_add_service_tel);

        // The watchers mirror the current text into mTitle, mContent and mPhone. These stay null
        // until the first edit, which TextUtils.isEmpty treats as empty.
        etTitle.addTextChangedListener(new TitleListener());
        etContent.addTextChangedListener(new ContentListener());
        etPhone.addTextChangedListener(new PhoneListener());

        btnRequest = (Button) findViewById(R.id.btn_add_service_tel);
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: content, time label, phone present, phone format. Only the
                // first failing check shows a toast. The time check reads tvTime, which is cleared
                // every time the dialog is opened.
                if(TextUtils.isEmpty(mContent)){
                    ToastUtil.shortToast(mContext,"请输入求助内容");
                }else if(TextUtils.isEmpty(tvTime.getText())){
                    ToastUtil.shortToast(mContext,"请选择时间段");
                }else if(TextUtils.isEmpty(mPhone)){
                    ToastUtil.shortToast(mContext,"请填写联系电话");
                }else if(!RegexUtils.isMobileNumber(mPhone)){
                    ToastUtil.shortToast(mContext,"手机号码格式不正确");
                }else {
                    if (getIntent() != null) {
                        caseId = getIntent().getStringExtra("caseId");
                    }
                    List<File> files = new ArrayList<>();
                    if (imageItem != null && imageItem.size() > 0) {
                        // Stops before the last entry to skip the add tile. With two pictures
                        // (size 3), it writes file0.jpg and file1.jpg. Because names depend only
                        // on the index, each submit overwrites the files of the previous one.
                        for (int i = 0; i < imageItem.size() - 1; i++) {
                            Bitmap bitmap = (Bitmap) imageItem.get(i).get("itemImage");
                            //保存到本地
                            SDCardHelper.saveBitmapSDCard(Const.DATA_PATH, "file" + i + ".jpg", bitmap);
                            // Rebuilds the path from the same directory and name that
                            // saveBitmapSDCard received.
                            File file = new File(Const.DATA_PATH, "file" + i + ".jpg");
                            files.add(file);
                        }
                    }
                    // With no pictures the list is empty, and uploadImg goes straight to the
                    // commit.
                    uploadImg(files);
                }
            }
        });

        llTelDuration = (LinearLayout) findViewById(R.id.ll_choice_tel_duration);
        // The lists exist before the request and the click listener are set, so the dialog
        // handlers never see them as null.
        selectedTimePeriodList = new ArrayList<>();
        selectedIdList = new ArrayList<>();
        periodList = new ArrayList<>();
        // Asynchronous; until the response arrives periodList is the empty list and the dialog
        // shows no rows.
        getTimePeriodRequest();
        llTelDuration.setOnClickListener(this);
    }

    //获取时间段请求
    private void getTimePeriodRequest() {
        appAction.getTimePeriod(new TimePeriodCall(mContext) {
            @Override
            public void onResponse(List<TimePeriodRes.ItemBean> response, int id) {
                // A null response keeps the previous list.
                if (response != null) {
                    periodList = response;
                }
            }
        });
    }

    /**
     * Shows the loading dialog and generates one UUID, which is passed to both the upload and the
     * commit. The commit runs only with at least one period ID and a non-empty caseId; with an
     * empty caseId the loading dialog is dismissed instead. When pictures exist, the commit waits
     * for the upload response.
     */
    private void uploadImg(List<File> files) {
        LoadDialog.show(mContext);
        final String uuid = AppUtils.getMyUUID();
        if (files.size() == 0) {
            if (selectedIdList != null && selectedIdList.size() > 0) {
                if(!TextUtils.isEmpty(caseId)) {
                    appAction.commitServiceTel(mContent, mPhone, caseId, uuid, selectedIdList, new CommitServiceTelCall(mContext, ServiceTelActivity.this));
                } else {
                    LoadDialog.dismiss(mContext);
                }
            }
        } else {
            appAction.upload(uuid, "Appointments", "0", files, new UploadImgCall(mContext) {
                @Override
                public void onResponse(UploadRes response, int id) {
                    if (selectedIdList != null && selectedIdList.size() > 0) {
                        if(!TextUtils.isEmpty(caseId)) {
                            appAction.commitServiceTel(mContent, mPhone, caseId, uuid, selectedIdList, new CommitServiceTelCall(mContext, ServiceTelActivity.this));
                        } else {
                            LoadDialog.dismiss(mContext);
                        }
                    }
                }
            });
        }
    }

    class ContentListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps mContent equal to the whole current text of the content field, which submit
            // validates and sends.
            mContent = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    class TitleListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Same pattern for the title field, holding its current text in mTitle.
            mTitle = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    class PhoneListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // mPhone holds the text that submit checks with RegexUtils.isMobileNumber and sends
            // with the request.
            mPhone = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    //选择时间段
    public void showTelDurationDialog(Context context) {
        // onClick clears both selection lists just before calling this, so the count and the lists
        // start empty together.
        checkNum = 0;
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tel_duration, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // The back key closes the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        final CheckBox cbAll = (CheckBox) view.findViewById(R.id.cb_tel_duration);
        LinearLayout llSelectAll = (LinearLayout) view.findViewById(R.id.ll_tel_duration_select_all);
        ListView lvDuration = (ListView) view.findViewById(R.id.lv_tel_duration);
        TextView cancel = (TextView) view.findViewById(R.id.tv_tel_duration_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.tv_tel_duration_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs at least one chosen name. The names are deduplicated, joined with
                // commas, and the trailing comma is cut: ["a","b"] gives "a,b," and then "a,b". If
                // every period is chosen, a fixed label is shown instead.
                if(selectedTimePeriodList != null && selectedTimePeriodList.size() == 0) {
                    ToastUtil.shortToast(mContext,"请至少选择一个时间段");
                } else {
                    dialog.dismiss();
                    if(selectedTimePeriodList != null && selectedTimePeriodList.size() > 0) {
                        removeDuplicate(selectedTimePeriodList);
                        StringBuilder sb = new StringBuilder();
                        for (String s : selectedTimePeriodList) {
                            sb.append(s).append(",");
                        }
                        if(selectedTimePeriodList.size() == periodList.size()) {
                            tvTime.setText("全时段");
                        } else {
                            tvTime.setText(sb.toString()
                                    .substring(0, sb.toString().length() - 1));
                        }
                    }
                }
            }
        });

        // The adapter's getIsSelected map is keyed by row position, and both the row and
        // select-all handlers write to it directly.
        final TelDurationAdapter adapter = new TelDurationAdapter(periodList, this);

        lvDuration.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllTimePeriod(adapter,cbAll);
            }
        });

        lvDuration.setOnItemClickListener(new TelDurationItem(adapter, cbAll));

        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 80% of the screen width and anchored to the bottom; on a 1080 px wide
        // display it is 864 px wide.
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Toggles the row's checkbox and copies its state into the adapter's map. It then swaps the
     * row background, adjusts checkNum, and adds or removes the period's name and ID. The lists
     * are deduplicated after each change, and the select-all background follows whether checkNum
     * equals periodList.size().
     */
    private class TelDurationItem implements AdapterView.OnItemClickListener {

        private TelDurationAdapter adapter;
        private CheckBox cbAll;

        TelDurationItem(TelDurationAdapter adapter, CheckBox cbAll) {
            this.adapter = adapter;
            this.cbAll = cbAll;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (periodList != null && periodList.size() > 0) {
                TimePeriodRes.ItemBean itemBean = periodList.get(position);
                // Relies on each row view's tag being the adapter's ViewHolder.
                TelDurationAdapter.ViewHolder holder = (TelDurationAdapter.ViewHolder) view.getTag();
                holder.cb.toggle();
                adapter.getIsSelected().put(position, holder.cb.isChecked());
                adapter.notifyDataSetChanged();
                if (holder.cb.isChecked()) {
                    holder.cb.setBackgroundResource(R.mipmap.duration_selected);
                    checkNum++;
                    selectedTimePeriodList.add(itemBean.getName());
                    selectedIdList.add(String.valueOf(itemBean.getId()));
                }else {
                    holder.cb.setBackgroundResource(R.mipmap.duration_normal);
                    checkNum--;
                    // List.remove(Object) drops the first equal entry, and after deduplication
                    // there is at most one.
                    selectedTimePeriodList.remove(itemBean.getName());
                    selectedIdList.remove(String.valueOf(itemBean.getId()));
                }
                removeDuplicate(selectedTimePeriodList);
                removeDuplicate(selectedIdList);
                if (checkNum == periodList.size()) {
                    cbAll.setBackgroundResource(R.mipmap.duration_selected);
                } else {
                    cbAll.setBackgroundResource(R.mipmap.duration_normal);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_choice_tel_duration:
                // Each opening of the dialog starts from an empty selection, so earlier picks and
                // their label are discarded even if the dialog is then cancelled.
                if(selectedTimePeriodList != null && selectedTimePeriodList.size() > 0){
                    selectedTimePeriodList.clear();
                }
                if(selectedIdList != null && selectedIdList.size() > 0){
                    selectedIdList.clear();
                }
                tvTime.setText("");
                showTelDurationDialog(mContext);
                break;
        }
    }

    /**
     * Keeps the first occurrence of each value and removes later equal ones in place. The inner
     * loop runs from the end, so a removal at j never shifts elements not yet compared. Example:
     * [a,b,a,c,b] becomes [a,b,c,b] at i=0, then [a,b,c] at i=1.
     */
    private void removeDuplicate(List<String> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            for (int j = arrayList.size() - 1; j > i; j--) {
                if (arrayList.get(j).equals(arrayList.get(i))) {
                    arrayList.remove(j);
                }
            }
        }
    }

    /**
     * If every row is checked, it unchecks each selected position, decrementing checkNum and
     * removing its name and ID. Otherwise it marks all positions and adds every name and ID, and
     * deduplication drops those already present. With 4 periods and 1 already chosen, the list
     * briefly holds 5 names and ends with 4. checkNum is then set to the size.
     */
    private void selectAllTimePeriod(TelDurationAdapter adapter, CheckBox cbAll) {
        if (periodList != null && periodList.size() > 0) {
            if (checkNum == periodList.size()) {
                for (int i = 0; i < periodList.size(); i++) {
                    if(adapter.getIsSelected().get(i)){
                        adapter.getIsSelected().put(i,false);
                        checkNum--;
                        selectedTimePeriodList.remove(periodList.get(i).getName());
                        selectedIdList.remove(String.valueOf(periodList.get(i).getId()));
                    }
                }
                cbAll.setBackgroundResource(R.mipmap.duration_normal);
            } else {
                for (int i = 0; i < periodList.size(); i++) {
                    adapter.getIsSelected().put(i, true);
                    selectedTimePeriodList.add(periodList.get(i).getName());
                    selectedIdList.add(String.valueOf(periodList.get(i).getId()));
                }
                checkNum = periodList.size();
                cbAll.setBackgroundResource(R.mipmap.duration_selected);
            }
            removeDuplicate(selectedTimePeriodList);
            removeDuplicate(selectedIdList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden when EditUtil.isShouldHideInput says the touch falls
        // outside the focused view, and the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first; only if nothing there consumes the event does it
        // fall back to onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
