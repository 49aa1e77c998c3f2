/*
 * A screen for composing a help request: it gathers a text description, picked pictures, one
 * recorded voice path, OCR evidence texts and an optional chosen lawyer, then submits them.
 * Pressing release either submits straight to the chosen lawyer or opens a popup to pick a team or
 * a person. handleRequest writes the grid's real pictures to jpg files, and uploadCase creates the
 * case on the server. On success it sends the OCR texts, the voice file and the pictures as
 * separate uploads. Each successful upload posts a "send_msg" EventBus event, and onEvent counts
 * these against sumCount to decide when to finish.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.AddPicAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.EventBean;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadCaseCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadImgCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadOcrContentCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadVoiceCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawInfoRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadCaseRes;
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

/**
 * Registered with EventBus from init until onDestroy, so it receives its own "send_msg" events.
 * uploadCount and sumCount are never reset, so the counting assumes one submission per activity
 * instance.
 */
public class AddLawHelpActivity extends BaseActivity {

    @BindView(R.id.et_add_consult_title)
    EditText etAddConsultTitle;
    @BindView(R.id.et_add_consult_content)
    EditText etDetail;
    @BindView(R.id.gridview_add_consult)
    GridViewForScrollView gridView;
    @BindView(R.id.tv_annex_pic)
    TextView tvAnnexPic;
    @BindView(R.id.tv_annex_voice)
    TextView tvAnnexVoice;
    @BindView(R.id.tv_annex_video)
    TextView tvAnnexVideo;
    @BindView(R.id.tv_annex_ocr)
    TextView tvAnnexOcr;
    @BindView(R.id.btn_add_consult_release)
    Button btnRelease;
    @BindView(R.id.include_law_info)
    View includeLawInfo;

    /**
     * Rebuilt and reattached to the grid every time imageItem changes, rather than just being
     * notified.
     */
    private AddPicAdapter picAdapter;
    /**
     * Request codes 1, 2 and 4, plus Const.REQUEST_SELECT_LAW (5) for the lawyer picker, must stay
     * distinct because onActivityResult routes on them alone.
     */
    private final int IMAGE_OPEN = 1;
    private final int VOICE_OPEN = 2;
    private final int OCR_OPEN = 4;
    /**
     * Grid data: each map holds a Bitmap under "itemImage", newest first. It mixes real pictures
     * with the voice and OCR placeholder icons.
     */
    private ArrayList<HashMap<String, Object>> imageItem = new ArrayList<>();
    /**
     * Keeps the same map objects that were inserted into imageItem, so removeAll in handleRequest
     * can strip the icons before pictures are saved. The same holds for ocrPic.
     */
    private ArrayList<HashMap<String, Object>> voicePic = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> ocrPic = new ArrayList<>();
    /**
     * detail mirrors the content field through the TextWatcher. caseId comes from the uploadCase
     * response. voicePath holds only the most recent recording.
     */
    private String detail, caseId, ocrContent, voicePath;
    /**
     * Jpg files written by handleRequest, one per real picture left in imageItem.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Picture waiting to be put into the grid; updateImg consumes it and resets it to null.
     */
    private Bitmap selectedPic;
    /**
     * One entry per OCR result; each entry is uploaded in its own request.
     */
    private List<String> ocrList = new ArrayList<>();
    /**
     * Number of "send_msg" events expected before finishing: one per OCR text, one for the voice,
     * one for all pictures together, plus one for the initial post.
     */
    private int sumCount;
    /**
     * helpType is "help_type_personal" or "help_type_all". memberId stays null until a lawyer is
     * picked, so a team request sends null.
     */
    private String helpType, memberId;
    @BindView(R.id.tv_law_item_firm)
    TextView tvLawItemFirm;
    @BindView(R.id.tv_law_item_address)
    TextView tvLawItemAddress;
    @BindView(R.id.tv_law_item_define)
    TextView tvLawItemDefine;
    @BindView(R.id.iv_law_item_icon)
    ImageView ivLawItemIcon;
    @BindView(R.id.tv_law_item_name)
    TextView tvLawItemName;
    /**
     * Becomes true once the lawyer picker returns non-null info; the release button then submits
     * as a personal request without the popup.
     */
    private boolean isExist;
    /**
     * Running sum of "send_msg" values received in onEvent.
     */
    private int uploadCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consult);
        // Binding must come before init, because init uses the bound views.
        ButterKnife.bind(this);
        init();
        initEvent();
        addPic();
    }

    private void init() {
        setTitle("添加求助");
        tvLawItemDefine.setText("更换");
        // The lawyer card stays hidden until the picker returns a lawyer.
        includeLawInfo.setVisibility(View.GONE);
        // Balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initEvent() {
        // The description is capped at 100 characters.
        etDetail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps detail current on every keystroke, so handleRequest can check it without
                // reading the view.
                detail = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.tv_law_item_define, R.id.btn_add_consult_release,R.id.tv_annex_pic, R.id.tv_annex_voice, R.id.tv_annex_video, R.id.tv_annex_ocr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_law_item_define:// 更换
                startActivityForResult(new Intent(mContext,SelectLawHelpActivity.class),Const.REQUEST_SELECT_LAW);
                break;
            case R.id.tv_annex_pic:// 添加图片
                Intent pic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pic, IMAGE_OPEN);
                break;
            case R.id.tv_annex_voice:// 添加语音
                startActivityForResult(new Intent(mContext, VoiceActivity.class), VOICE_OPEN);
                break;
            case R.id.btn_add_consult_release:// 发布
                // With a lawyer already chosen, the request goes straight to memberId. Otherwise
                // the popup lets the user choose a team or pick a person first.
                if(isExist){
                    helpType = "help_type_personal";
                    handleRequest();
                }else showSubmitPop();

                break;
            case R.id.tv_annex_ocr:// 添加证据
                startActivityForResult(new Intent(mContext, OcrActivity.class), OCR_OPEN);
                break;
            default:
                break;
        }
    }

    /**
     * Sends one OCR text, tied to the server's caseId. Success posts one "send_msg" toward the
     * finish count. A failure only shows a toast and posts nothing, so the count stays short and
     * the screen stays open.
     */
    private void uploadOcr(String result, String caseId) {
        LoadDialog.show(mContext);
        getAppAction().uploadOcrContent2(result, caseId, new UploadOcrContentCall() {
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
     * Uploads the voice file under "Consultations", keyed by the same uId that was passed to
     * uploadCase. Success dismisses the dialog, shows a toast and posts one "send_msg".
     */
    private void uploadVoi(List<File> voiceFile, String uId) {
        getAppAction().uploadVoice(uId, "Consultations", voiceFile, new UploadVoiceCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "上传失败，请检查网络...");
            }

            @Override
            public void onResponse(EmptyRes response, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "上传成功！");
                EventBus.getDefault().post(new EventBean("send_msg", 1));
            }
        });
    }

    /**
     * All pictures go in a single request, which is why uploadCase adds only one to sumCount for
     * them. An empty list sends nothing.
     */
    private void uploadImg(List<File> files, String uId) {
        if (files.size() > 0) {
            getAppAction().upload(uId, "Consultations", "0", files, new UploadImgCall(mContext) {
                @Override
                public void onResponse(UploadRes response, int id) {
                    ToastUtil.shortToast(mContext, "上传成功");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case IMAGE_OPEN:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // Only URIs with an authority are handled. A null cursor ends handling without
                    // adding the picture.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(
                                uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null,
                                null,
                                null);
                        //返回 没找到选择图片
                        if (null == cursor)
                            return;
                        //光标移动至开头
                        cursor.moveToFirst();
                        try {
                            // The bitmap is read straight from the URI. updateImg then puts it at
                            // the front of the grid and clears selectedPic.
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
                    // A new recording replaces the earlier path, but an icon is still added to the
                    // grid for every recording.
                    voicePath = data.getStringExtra("voicePath");
                    HashMap<String, Object> voicePicMap = new HashMap<>();
                    voicePicMap.put("itemImage", BitmapFactory.decodeResource(getResources(), R.mipmap.voice));
                    // The icon map goes into both lists, so it can be removed from imageItem again
                    // before the pictures are saved.
                    voicePic.add(0, voicePicMap);
                    imageItem.add(0, voicePicMap);
                    picAdapter = new AddPicAdapter(mContext, imageItem);
                    gridView.setAdapter(picAdapter);
                    picAdapter.notifyDataSetChanged();
                    // Has an effect only if a picked picture is still pending in selectedPic.
                    updateImg();
                }
                break;
            case OCR_OPEN:
                if (resultCode == RESULT_OK && data != null) {
                    ocrContent = data.getStringExtra("OcrContent");
                    // Each OCR result is kept, so several results lead to several uploadOcr calls.
                    ocrList.add(ocrContent);
                    HashMap<String, Object> ocrPicMap = new HashMap<>();
                    ocrPicMap.put("itemImage", BitmapFactory.decodeResource(getResources(), R.mipmap.ocr));
                    ocrPic.add(0, ocrPicMap);
                    imageItem.add(0, ocrPicMap);
                    picAdapter = new AddPicAdapter(mContext, imageItem);
                    gridView.setAdapter(picAdapter);
                    picAdapter.notifyDataSetChanged();
                }
                break;
            case Const.REQUEST_SELECT_LAW:
                if(resultCode == RESULT_OK){
                    final LawInfoRes layInfo = (LawInfoRes) data.getSerializableExtra("LayInfo");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result hides the card and leaves isExist and memberId as they
                            // were.
                            if(layInfo != null){
                                isExist = true;
                                includeLawInfo.setVisibility(View.VISIBLE);
                                // memberId is what uploadCase sends as the target of a personal
                                // request.
                                memberId = layInfo.getId();
                                if(!TextUtils.isEmpty(layInfo.getImageUrl())){
                                    Glide.with(mContext)
                                            .load(layInfo.getImageUrl())
                                            .into(ivLawItemIcon);
                                }else
                                    ivLawItemIcon.setImageResource(R.mipmap.default_img);
                                if(!TextUtils.isEmpty(layInfo.getName())){
                                    tvLawItemName.setText(layInfo.getName());
                                }
                                LawInfoRes.OrganizationBean organization = layInfo.getOrganization();
                                if(organization != null){
                                    if(!TextUtils.isEmpty(organization.getName()))
                                        tvLawItemFirm.setText(organization.getName());
                                    // The address is built only when the organization has a
                                    // non-empty address. For example, names "X", "Y", "Z" and "W"
                                    // for country, province, city and district give "X-Y-Z-W".
                                    if(!TextUtils.isEmpty(organization.getAddress())){
                                        String district = organization.getDistrict().getName();
                                        String city = organization.getDistrict().getCity().getName();
                                        String province = organization.getDistrict().getCity().getProvince().getName();
                                        String country = organization.getDistrict().getCity().getProvince().getCountry().getName();
                                        String address = country+"-"+province+"-"+city+"-"+district;
                                        tvLawItemAddress.setText(address);
                                    }
                                }
                            }else includeLawInfo.setVisibility(View.GONE);
                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a picture that is still pending. Once updateImg runs, selectedPic is null, so
        // later resumes add nothing.
        updateImg();
    }

    /**
     * Puts the pending bitmap at index 0, so the newest picture appears first. Nothing happens
     * when no picture is pending.
     */
    private void updateImg() {
        if (selectedPic != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemImage", selectedPic);
            imageItem.add(0, map);
            picAdapter = new AddPicAdapter(mContext, imageItem);
            gridView.setAdapter(picAdapter);
            picAdapter.notifyDataSetChanged();
            selectedPic = null;
        }
    }

    public void showSubmitPop() {
        // The window is dimmed to half opacity while the popup shows, and poponDismissListener
        // restores it on dismiss.
        backgroundAlpha(0.5f);
        View view = View.inflate(mContext, R.layout.layout_submit, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new poponDismissListener());
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tvPublic = (TextView) view.findViewById(R.id.tv_public);
        tvPublic.setText("求助团队");
        TextView tvPrivate = (TextView) view.findViewById(R.id.tv_private);
        tvPrivate.setText("求助个人");
        TextView tvSubmitTitle = (TextView) view.findViewById(R.id.tv_submit_title);
        tvSubmitTitle.setText("选择求助对象");
        tvPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team option submits at once, with memberId left as it is.
                helpType = "help_type_all";
                handleRequest();
                window.dismiss();
            }
        });
        tvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker result arrives in onActivityResult under Const.REQUEST_SELECT_LAW and
                // sets isExist.
                startActivityForResult(new Intent(mContext,SelectLawHelpActivity.class),Const.REQUEST_SELECT_LAW);
                window.dismiss();
            }
        });
    }

    /**
     * Saves the pictures and then creates the case. An empty description stops here with a toast.
     */
    private void handleRequest() {
        if (TextUtils.isEmpty(detail)) {
            ToastUtil.shortToast(mContext, "请输入求助内容");
        } else {
            // A fresh list each time, so files from an earlier attempt are not sent again.
            files = new ArrayList<>();
            String uId = AppUtils.getMyUUID();
            //语音和证据的图标不作为图片保存
            if (!voicePic.isEmpty())
                imageItem.removeAll(voicePic);
            if (!ocrPic.isEmpty())
                imageItem.removeAll(ocrPic);
            if (imageItem != null && imageItem.size() > 0) {
                for (int i = 0; i < imageItem.size(); i++) {
                    HashMap<String, Object> map = imageItem.get(i);
                    Bitmap bm = (Bitmap) map.get("itemImage");
                    SDCardHelper.saveBitmapSDCard(Const.DATA_PATH, "file" + i + ".jpg", bm);
                    files.add(new File(Const.DATA_PATH, "file" + i + ".jpg"));
                }
            }
            uploadCase(uId);
        }
    }

    /**
     * Creates the case on the server. The attachments are started only from its response, because
     * OCR uploads need the returned caseId.
     */
    private void uploadCase(final String uId) {
        appAction.uploadCase2(uId, detail, helpType,memberId, new UploadCaseCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "上传失败，请检查网络...");
            }

            @Override
            public void onResponse(UploadCaseRes response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    // OCR uploads are tied to caseId, while the voice and picture uploads use uId.
                    caseId = response.getId();
                    //计算要上传的图片、文件数目
                    if (ocrList.size() > 0) {
                        sumCount += ocrList.size();
                    }
                    if (!TextUtils.isEmpty(voicePath)) {
                        sumCount += 1;
                    }
                    if (files != null && files.size() > 0) {
                        sumCount += 1;
                    }
                    // This extra one matches the post just below. Example: two OCR texts, a voice
                    // file and pictures give 2+1+1+1 = 5, and the activity finishes once all four
                    // uploads have succeeded after the initial post.
                    sumCount += 1;
                    //主要是让EventBus 第一次post
                    EventBus.getDefault().post(new EventBean("send_msg", 1));
                    if (ocrList.size() > 0) {
                        for (int i = 0; i < ocrList.size(); i++) {
                            uploadOcr(ocrList.get(i), caseId);
                        }
                    }
                    if (!TextUtils.isEmpty(voicePath)) {
                        File voiceFile = new File(voicePath);
                        List<File> voiceFiles = new ArrayList<File>();
                        voiceFiles.add(voiceFile);
                        uploadVoi(voiceFiles, uId);
                    }
                    if (files != null && files.size() > 0) {
                        uploadImg(files, uId);
                    }
                }
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, where 1f is fully opaque. It is used to dim
     * the window behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Undoes the dimming however the popup closes, including a touch outside it.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 点击编辑框外部时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isDispatch;
        // On a press, the keyboard is hidden first when EditUtil reports that the touch is outside
        // the focused view. The event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                //点击editText控件外部
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            isDispatch = super.dispatchTouchEvent(ev);
        } else {

            // Other actions go to the window first and fall back to onTouchEvent, as the default
            // Activity dispatch does.
            isDispatch = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return isDispatch;
    }

    @Subscribe
    public void onEvent(EventBean event){
        if (TextUtils.equals(event.getKey(),"send_msg")){
            // The value is cast to int. Every "send_msg" post in this class carries 1.
            int value = (int) event.getValue();
            uploadCount += value;
            // Checks for exact equality, so the activity finishes only on the event that brings
            // uploadCount up to sumCount. It then tells listeners to refresh the help list.
            if (sumCount == uploadCount){
                EventBus.getDefault().post(new EventBean("refresh_law_help"));
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is destroyed, matching the register call in init.
        EventBus.getDefault().unregister(this);
    }
}
