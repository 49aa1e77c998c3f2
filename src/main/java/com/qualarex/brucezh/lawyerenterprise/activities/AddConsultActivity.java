/*
 * Lets the user write a consultation, attach picked pictures, a recorded voice file and OCR text,
 * then publish it and close once every upload has reported back. Attachments come back through
 * onActivityResult and show as thumbnails in the grid through the shared imageItem list. Voice and
 * OCR entries use icon maps that are also kept in voicePic and ocrPic. Publishing runs from
 * showSubmitPop to handleRequest to uploadConsult, which on success starts uploadOcr, uploadVoi
 * and uploadImg. Each successful step posts a "send_msg" event, and onEvent closes the screen when
 * the count matches sumCount. EventBus registration in init must come before any post and is
 * undone in onDestroy.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.AddPicAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.EventBean;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadConsultCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadImgCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadOcrContentCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadVoiceCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.CaseRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadRes;
import com.qualarex.brucezh.lawyerenterprise.utils.EditUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.SDCardHelper;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddConsultActivity extends BaseActivity {

    /**
     * Request codes for the picker, VoiceActivity and OcrActivity; onActivityResult switches on
     * them, so they must stay distinct.
     */
    private final int IMAGE_OPEN = 1;
    private final int VOICE_OPEN = 2;
    private final int OCR_OPEN = 4;
    @BindView(R.id.tv_annex_pic)
    TextView tvAnnexPic;
    @BindView(R.id.tv_annex_voice)
    TextView tvAnnexVoice;
    @BindView(R.id.tv_annex_video)
    TextView tvAnnexVideo;
    @BindView(R.id.tv_annex_ocr)
    TextView tvAnnexOcr;
    @BindView(R.id.et_add_consult_title)
    EditText etAddConsultTitle;
    @BindView(R.id.et_add_consult_content)
    EditText etDetail;
    @BindView(R.id.gridview_add_consult)
    GridViewForScrollView gridView;
    @BindView(R.id.btn_add_consult_release)
    Button btnRelease;
    @BindView(R.id.include_law_info)
    View includeLawInfo;

    /**
     * Copy of the detail box kept by the TextWatcher. handleRequest refuses to publish while it is
     * null or empty, and uploadConsult sends it as the consultation text.
     */
    private String detail;

    private String caseId;
    /**
     * Path returned by VoiceActivity. Each new recording replaces it, so at most one voice file is
     * uploaded.
     */
    private String voicePath;
    private AddPicAdapter picAdapter;
    /**
     * Bitmap loaded from the picker, held until updateImg moves it into the grid and clears it.
     */
    private Bitmap selectedPic;
    /**
     * Grid items, newest first, each a map with one "itemImage" Bitmap. Before publishing, the
     * icon maps also stored in voicePic and ocrPic are removed, so only picked pictures are
     * written to files.
     */
    private ArrayList<HashMap<String, Object>> imageItem = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> voicePic = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> ocrPic = new ArrayList<>();
    private String ocrContent;
    /**
     * JPEG copies of the pictures, built by handleRequest and read by uploadConsult.
     */
    private List<File> files = new ArrayList<>();
    /**
     * OCR texts in the order they arrived; each is sent by its own request.
     */
    private List<String> ocrList = new ArrayList<>();

    /**
     * sumCount is the number of "send_msg" events a publish expects and uploadCount is the number
     * received; onEvent compares them to decide when to close.
     */
    private int sumCount;
    private int uploadCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Binding must happen before init and initEvent, since both touch bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consult);
        ButterKnife.bind(this);
        init();
        initEvent();
        addPic();
    }

    private void init() {
        setTitle("添加咨询");
        EventBus.getDefault().register(this);
        includeLawInfo.setVisibility(View.GONE);
        // Pans the window instead of resizing it, so the keyboard does not reflow the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initEvent() {
        // Caps the detail at 100 characters; the watcher then copies every change into detail.
        etDetail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                detail = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.btn_add_consult_release, R.id.tv_annex_pic, R.id.tv_annex_voice, R.id.tv_annex_video, R.id.tv_annex_ocr})
    public void onViewClicked(View view) {
        // Each attachment entry opens a screen for a result handled in onActivityResult;
        // publishing first asks for public or private through the popup.
        switch (view.getId()) {
            //发布
            case R.id.btn_add_consult_release:
                showSubmitPop();
                break;
            case R.id.tv_annex_pic:
                Intent intentPic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intentPic, IMAGE_OPEN);
                break;
            case R.id.tv_annex_voice:
                Intent intentVoice = new Intent(mContext, VoiceActivity.class);
                startActivityForResult(intentVoice, VOICE_OPEN);
                break;
            case R.id.tv_annex_video:
                break;
            case R.id.tv_annex_ocr:
                Intent intentOcr = new Intent(mContext, OcrActivity.class);
                startActivityForResult(intentOcr, OCR_OPEN);
                break;
        }
    }

    /**
     * Sends the consultation text with the chosen state. On a non-null response it keeps the
     * returned id as caseId for the OCR uploads. The error branch dismisses the loading dialog
     * shown here.
     */
    private void uploadConsult(String uId, String state) {
        LoadDialog.show(mContext);
        appAction.uploadConsult(uId, state, detail, new UploadConsultCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "发布失败");
            }

            @Override
            public void onResponse(CaseRes response, int id) {
                if (response != null) {
                    caseId = response.getId();
                    // Each OCR text adds one expected "send_msg" event, as each is uploaded alone;
                    // the voice and the pictures add one each.
                    if (ocrList.size() > 0) {
                        sumCount += ocrList.size();
                    }
                    if (!TextUtils.isEmpty(voicePath)) {
                        sumCount += 1;
                    }
                    if (files != null && files.size() > 0) {
                        sumCount += 1;
                    }
                    // One more for the consultation itself, matched by the post below. Example:
                    // two OCR texts, a voice file and three pictures give 2 + 1 + 1 + 1 = 5
                    // events. That is this one, two from uploadOcr, one from uploadVoi and one
                    // from uploadImg, because all pictures go in a single request.
                    sumCount += 1;

                    // sumCount must be complete before this post. With the default EventBus mode,
                    // onEvent runs at once on this thread, and a partial total of 1 would close
                    // the screen before any attachment went out.
                    EventBus.getDefault().post(new EventBean("send_msg", 1));

                    //发布成功
                    if (ocrList.size() > 0) {
                        for (int i = 0; i < ocrList.size(); i++) {
                            uploadOcr(ocrList.get(i), caseId);
                        }
                    }
                    if (!TextUtils.isEmpty(voicePath)) {
                        // This local list holds only the voice file and hides the files field
                        // inside this block; the check below reads the field again.
                        File file = new File(voicePath);
                        List<File> files = new ArrayList<>();
                        files.add(file);
                        uploadVoi(files, uId);
                    }
                    if (files != null && files.size() > 0) {
                        // The pictures are keyed by uId, not by caseId.
                        uploadImg(files, uId);
                    }
                }
            }
        });
    }

    /**
     * Posts one OCR text against the new case id, and success counts as one expected event. A
     * failure posts nothing, so uploadCount never reaches sumCount and the screen stays open.
     */
    private void uploadOcr(String content, String caseId) {
        LoadDialog.show(mContext);
        getAppAction().uploadOcrContent2(content, caseId, new UploadOcrContentCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "上传失败，请检查网络...");
            }

            @Override
            public void onResponse(EmptyRes response, int id) {
                LoadDialog.dismiss(mContext);
                EventBus.getDefault().post(new EventBean("send_msg", 1));
            }
        });
    }

    /**
     * Uploads the voice file under "Consultations" with the same uId as the consultation; success
     * counts one event.
     */
    private void uploadVoi(List<File> files, String uId) {
        getAppAction().uploadVoice(uId, "Consultations", files, new UploadVoiceCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "上传失败，请检查网络...");
            }

            @Override
            public void onResponse(EmptyRes response, int id) {
                LoadDialog.dismiss(mContext);
                EventBus.getDefault().post(new EventBean("send_msg", 1));
            }
        });
    }

    /**
     * All pictures go in one call, so success posts a single event whatever the number of files.
     * The size check keeps an empty list from being sent.
     */
    private void uploadImg(List<File> files, String uId) {
        if (files.size() > 0) {
            getAppAction().upload(uId, "Consultations", "0", files, new UploadImgCall(mContext) {
                @Override
                public void onResponse(UploadRes response, int id) {
                    EventBus.getDefault().post(new EventBean("send_msg", 1));
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.shortToast(mContext, "上传失败，请检查网络...");
                }
            });
        }

    }

    private void addPic() {
    }

    /*
     * 接收活动结果，响应startActivityForResult()
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK with data, so a cancelled pick changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_OPEN:
                //打开图片
                if (resultCode == RESULT_OK && null != data) {
                    Uri uri = data.getData();
                    // A URI with no authority is ignored. The cursor is only checked for null; the
                    // bitmap itself is read straight from the URI and handed to updateImg, which
                    // puts it first in the grid.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(
                                uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null,
                                null,
                                null);
                        //返回 没找到选择图片
                        if (null == cursor) {
                            return;
                        }
                        //光标移动至开头
                        cursor.moveToFirst();
                        try {
                            selectedPic = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            updateImg();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case VOICE_OPEN:
                if (resultCode == RESULT_OK && data != null) {
                    // The same voice icon map goes first in both voicePic and imageItem, so
                    // handleRequest can remove it from the grid list before pictures are written
                    // out. The adapter is rebuilt over imageItem to show it.
                    voicePath = data.getStringExtra("voicePath");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("itemImage", BitmapFactory.decodeResource(getResources(), R.mipmap.voice));
                    voicePic.add(0, map);
                    imageItem.add(0, map);
                    picAdapter = new AddPicAdapter(mContext, imageItem);
                    gridView.setAdapter(picAdapter);
                    picAdapter.notifyDataSetChanged();
                    updateImg();
                }
                break;
            case OCR_OPEN:
                if (resultCode == RESULT_OK && data != null) {
                    // Same pattern as voice, with the OCR icon; the text itself is queued in
                    // ocrList for uploadConsult.
                    ocrContent = data.getStringExtra("OcrContent");
                    ocrList.add(ocrContent);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("itemImage", BitmapFactory.decodeResource(getResources(), R.mipmap.ocr));
                    ocrPic.add(0, map);
                    imageItem.add(0, map);
                    picAdapter = new AddPicAdapter(mContext, imageItem);
                    gridView.setAdapter(picAdapter);
                    picAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pick, onActivityResult has already moved the bitmap and cleared selectedPic, so
        // this call does not add it twice.
        updateImg();
    }

    private void updateImg() {
        // Does nothing unless a bitmap is waiting; clearing it afterwards keeps repeated calls
        // from adding it again.
        if (selectedPic != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("itemImage", selectedPic);
            imageItem.add(0, hashMap);
            picAdapter = new AddPicAdapter(mContext, imageItem);
            gridView.setAdapter(picAdapter);
            picAdapter.notifyDataSetChanged();
            selectedPic = null;
        }
    }

    public void showSubmitPop() {
        // Dims the screen to half opacity; poponDismissListener restores full opacity whenever the
        // popup closes, including by an outside tap.
        backgroundAlpha(0.5f);

        final View view = View.inflate(mContext, R.layout.layout_submit, null);
        final PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        window.setContentView(view);
        window.setFocusable(true);// 取得焦点
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new poponDismissListener());

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹框的背景
        window.setBackgroundDrawable(dw);
        //设置弹框的 进入 退出 动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //让弹框展示在middle的正中央
        window.showAtLocation(view, Gravity.CENTER, 0, 0);

        TextView tvPublic = (TextView) view.findViewById(R.id.tv_public);
        TextView tvPrivate = (TextView) view.findViewById(R.id.tv_private);
        // Public sends state "1" and private sends "0". The popup closes either way, even when
        // handleRequest refuses empty text.
        tvPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequest("1");
                window.dismiss();
            }
        });
        tvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRequest("0");
                window.dismiss();
            }
        });
    }

    /**
     * Checks the text, turns the picked pictures into files and starts the upload chain with the
     * id from AppUtils.getMyUUID().
     */
    private void handleRequest(String state) {
        if (TextUtils.isEmpty(detail)) {
            ToastUtil.shortToast(mContext, "请输入咨询内容");
        } else {
            if (!voicePic.isEmpty()) {
                // Drops the icon entries so only real pictures are saved as JPEGs.
                imageItem.removeAll(voicePic);
            }
            if (!ocrPic.isEmpty()) {
                imageItem.removeAll(ocrPic);
            }
            // Written afresh on each publish, so a retry after a failure sends each picture once.
            files.clear();
            if (imageItem != null && imageItem.size() > 0) {
                for (int i = 0; i < imageItem.size(); i++) {
                    Bitmap bitmap = (Bitmap) imageItem.get(i).get("itemImage");
                    // Pictures are saved as file0.jpg, file1.jpg and so on under Const.DATA_PATH,
                    // so a later publish overwrites the same names. The newest picture becomes
                    // file0, because items are inserted at the front.
                    SDCardHelper.saveBitmapSDCard(Const.DATA_PATH, "file" + i + ".jpg", bitmap);
                    File file = new File(Const.DATA_PATH, "file" + i + ".jpg");
                    files.add(file);
                }
            }
            uploadConsult(AppUtils.getMyUUID(), state);
        }
    }

    /**
     * Restores full window opacity on every dismissal, undoing the dim from showSubmitPop.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
            backgroundAlpha(1f);

        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // The changed alpha takes effect only once the attributes are set back on the window.
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press, hides the keyboard when EditUtil.isShouldHideInput approves for the focused
        // view, then dispatches the touch as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Subscribe
    public void onEvent(EventBean event) {
        // Counts "send_msg" events from this screen's own uploads. Once the count matches
        // sumCount, it posts "refresh_consult" and closes the screen; other keys are ignored.
        if (TextUtils.equals(event.getKey(), "send_msg")) {
            int count = (int) event.getValue();
            uploadCount += count;
            if (sumCount == uploadCount) {
                EventBus.getDefault().post(new EventBean("refresh_consult"));
                //关闭当前界面
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, events posted by late upload callbacks no longer reach the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
