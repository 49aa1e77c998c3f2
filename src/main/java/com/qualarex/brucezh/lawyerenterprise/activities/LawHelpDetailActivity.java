/*
 * Displays one legal-help case, fetched with getSingleCases using the "Id" intent extra. When the
 * case arrives, handleData fills the text, the lawyer header and the status buttons. Through
 * handleImages it also builds one grid of the case's images, then its voice recordings, then its
 * OCR texts. getFieldRequest then loads the assigned lawyer's professional areas and builds
 * lawyerData for the lawyer panel and the change-lawyer screen. The grid adapter and the grid
 * click handler both map a position to its section through imgCount, voiceCount and ocrCount, so
 * they must stay in step. Confirming the lawyer sends a state change, posts a refresh event and
 * closes the screen.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.EventBean;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpStateCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawyerFieldCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.SingleLawHelpCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpStateRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawyerData;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawyerFieldRes;
import com.qualarex.brucezh.lawyerenterprise.utils.GlideUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LawHelpDetailActivity extends BaseActivity {
    private TextView tvDetail;
    private GridViewForScrollView grideview;
    private Button btnChange;
    /**
     * Replaced by the case's own image list in handleImages; the grid click handler copies it into
     * the array handed to LargeImgActivity.
     */
    private List<String> listImages = new ArrayList<>();
    private List<String> listVoice = new ArrayList<>();
    private List<String> listOcr = new ArrayList<>();
    /**
     * Backing list of the grid: image URLs first, then voice URLs, then OCR content strings, in
     * that order; the counts below mark where each section begins.
     */
    private List<String> listFiles = new ArrayList<>();
    private TextView tvState;
    private Button btnNotarize;
    private LawHelpItemRes.ItemBean itemBean;
    private TextView lawyerName;
    private TextView field;
    private ImageView lawyerImg;
    private LinearLayout llLawyer;
    /**
     * Section sizes within listFiles; each stays 0 when the case has no entries of that kind, and
     * the position-mapping branches test exactly that.
     */
    private int imgCount;
    private int voiceCount;
    /**
     * Null until the lawyer-field request succeeds; both the lawyer panel click and the
     * change-lawyer button read it.
     */
    private LawyerData lawyerData;
    private LinearLayout llbottom;
    private LinearLayout llState;
    private int ocrCount;
    private BroadcastReceiver br;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_help_detail);
        // Any broadcast with the action "FINISH_HELP_DELTAIL" closes this screen. The sender must
        // use exactly this spelling. The receiver is unregistered in onDestroy.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LawHelpDetailActivity.this.finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("FINISH_HELP_DELTAIL");
        registerReceiver(br, filter);
        setTitle("求助详情");
        // initView must run before initData, because the network callbacks started by initData
        // write straight into the views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        tvDetail = (TextView) findViewById(R.id.tv_law_help_detail_content);
        grideview = (GridViewForScrollView) findViewById(R.id.gridview_law_help_detail);
        tvState = (TextView) findViewById(R.id.tv_law_help_detail_state);
        llState = (LinearLayout) findViewById(R.id.ll_notarize_change);
        btnNotarize = (Button) findViewById(R.id.btn_law_help_notarize_state);
        btnChange = (Button) findViewById(R.id.btn_law_help_change_state);
        // Two instances of the same listener class; it tells the buttons apart by view id, so
        // either instance works on either button.
        btnNotarize.setOnClickListener(new ChangeStateListener());
        btnChange.setOnClickListener(new ChangeStateListener());

        lawyerName = (TextView) findViewById(R.id.tv_help_detail_lawyer_name);
        field = (TextView) findViewById(R.id.tv_help_detail_lawyer_expert);
        lawyerImg = (ImageView) findViewById(R.id.im_help_detail_lawyer_image);
        llLawyer = (LinearLayout) findViewById(R.id.ll_help_detail_lawyer);
        llbottom = (LinearLayout) findViewById(R.id.ll_help_bottom);


    }

    /**
     * Loads the professional areas of the case's assigned member and combines them with the member
     * fields already in itemBean to build lawyerData. It is called only after itemBean has been
     * set from the case response. With no member, no request is made and lawyerData stays null.
     */
    private void getFieldRequest() {
        if (itemBean != null && itemBean.getMember() != null) {

            LoadDialog.show(mContext);
            appAction.getLawyerField(itemBean.getMember().getId(), new LawyerFieldCall(mContext) {
                @Override
                public void onResponse(LawyerFieldRes response, int id) {
                    // The loading dialog shown above is dismissed on any response, including a
                    // null one.
                    LoadDialog.dismiss(mContext);
                    if (response != null) {
                        field.setText("专业领域：" + response.getProfessionalAreas());
                        lawyerData = new LawyerData();
                        lawyerData.setName(itemBean.getMember().getName());
                        lawyerData.setGroup(itemBean.getMember().getServiceGroup().getName());
                        lawyerData.setField(response.getProfessionalAreas());
                        // The office stays unset when the member has no organization.
                        if (itemBean.getMember().getOrganization() != null) {
                            lawyerData.setOffice(itemBean.getMember().getOrganization().getName());
                        }
                        lawyerData.setPhone(itemBean.getMember().getPhoneNumber());
                    }

                }
            });
        }
        // The panel listener is attached even when there is no member; until lawyerData exists, a
        // tap builds an intent and then drops it.
        llLawyer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LawyerDetailActivity.class);
                if (lawyerData != null) {
                    intent.putExtra("lawyerData", lawyerData);
                    startActivity(intent);
                }

            }
        });
    }


    class ChangeStateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_law_help_notarize_state://确认律师
                    changeStateRequest();
                    break;
                case R.id.btn_law_help_change_state://更换律师
                    Intent intent = new Intent(LawHelpDetailActivity.this, LawChangeDetailActivity.class);
                    // Change-lawyer passes itemBean and lawyerData to the next screen. It does
                    // nothing until the case has arrived; lawyerData is still null if the field
                    // request has not returned yet.
                    if (itemBean != null && !TextUtils.isEmpty(itemBean.getId())) {
                        intent.putExtra("lawyerData", lawyerData);
                        intent.putExtra("itemBean", itemBean);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Changes the case's state to "8" under the "Cases" type. On a non-null response it hides the
     * confirm/change row, posts a "refresh_law_help" EventBus event so subscribers can reload, and
     * finishes. Nothing happens before the case has arrived.
     */
    private void changeStateRequest() {
        if (itemBean != null) {
            String caseId = itemBean.getId();
            LoadDialog.show(mContext);
            appAction.changeState(caseId, "Cases", String.valueOf(8), new LawHelpStateCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(mContext);
                }

                @Override
                public void onResponse(LawHelpStateRes response, int id) {
                    LoadDialog.dismiss(mContext);
                    // A null response also dismisses the dialog but leaves the screen open with
                    // the buttons unchanged.
                    if (response != null) {
                        llState.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EventBean("refresh_law_help"));
                        finish();
                    }
                }
            });
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String serviceList = intent.getStringExtra("serviceList");
            // Any non-empty "serviceList" extra hides the bottom button bar and shows the lawyer
            // panel, whatever status the case turns out to have.
            if (!TextUtils.isEmpty(serviceList)) {
                llbottom.setVisibility(View.GONE);
                llLawyer.setVisibility(View.VISIBLE);
            }
            String id = intent.getStringExtra("Id");
            getAppAction().getSingleCases(id, new SingleLawHelpCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Only a toast is shown; itemBean stays null, so both buttons and the lawyer
                    // panel do nothing when tapped.
                    ToastUtil.shortToast(mContext, "数据获取失败");
                }

                @Override
                public void onResponse(LawHelpItemRes.ItemBean response, int id) {
                    // Order matters: handleData and getFieldRequest both read itemBean, and
                    // getFieldRequest needs the member it holds.
                    itemBean = response;
                    handleData();
                    getFieldRequest();
                }
            });


        }
    }

    private void handleData() {
        // A case of type 2 never shows the change-lawyer button, even in statuses that make it
        // clickable.
        if (itemBean != null && itemBean.getType() == 2) {
            btnChange.setVisibility(View.GONE);
        }
        if (itemBean != null) {
            if (itemBean.getMember() != null) {
                lawyerName.setText(itemBean.getMember().getName());
                if (!TextUtils.isEmpty(itemBean.getMember().getImageUrl())) {
                    GlideUtil.displayUrl(mContext, itemBean.getMember().getImageUrl(), lawyerImg);
                }
            }
            // Only statuses 1 to 6 are handled below; any other value leaves the buttons and the
            // state text as the layout defines them.
            int status = itemBean.getStatus();
            if (!TextUtils.isEmpty(itemBean.getDetail())) {
                tvDetail.setText(itemBean.getDetail());
            }
            handleImages();
            // The grid's column width comes from the pixel width of the ask_add icon, so each cell
            // is as wide as that icon.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ask_add);
            grideview.setColumnWidth(bmp.getWidth());
            switch (status) {
                // Statuses 1 and 2 disable and grey out both buttons.
                case 1://等待接收
                    btnNotarize.setText("确认律师");
                    btnChange.setText("更换律师");
                    tvState.setText("等待接收");
                    btnNotarize.setClickable(false);
                    btnChange.setClickable(false);
                    btnNotarize.setBackgroundResource(R.mipmap.btn_gray_bg);
                    btnChange.setBackgroundResource(R.mipmap.btn_gray_bg);
                    break;
                case 2://律师分配中
                    btnNotarize.setText("确认律师");
                    btnChange.setText("更换律师");
                    tvState.setText("律师分配中");
                    btnNotarize.setClickable(false);
                    btnChange.setClickable(false);
                    btnNotarize.setBackgroundResource(R.mipmap.btn_gray_bg);
                    btnChange.setBackgroundResource(R.mipmap.btn_gray_bg);
                    break;
                // Statuses 3 and 4 make only change-lawyer clickable and show the lawyer panel.
                case 3://等待律师接收
                    btnNotarize.setText("确认律师");
                    btnChange.setText("更换律师");
                    tvState.setText("等待律师接收");
                    btnNotarize.setClickable(false);
                    btnChange.setClickable(true);
                    btnNotarize.setBackgroundResource(R.mipmap.btn_gray_bg);
                    llLawyer.setVisibility(View.VISIBLE);
                    break;
                case 4://等待律师接受
                    btnNotarize.setText("确认律师");
                    btnChange.setText("更换律师");
                    tvState.setText("等待律师接受");
                    btnNotarize.setClickable(false);
                    btnChange.setClickable(true);
                    btnNotarize.setBackgroundResource(R.mipmap.btn_gray_bg);
                    llLawyer.setVisibility(View.VISIBLE);
                    break;
                // Status 5 disables both buttons but still shows the lawyer panel.
                case 5://已拒绝当前律师
                    btnNotarize.setText("确认律师");
                    btnChange.setText("更换律师");
                    tvState.setText("已拒绝当前律师");
                    btnNotarize.setClickable(false);
                    btnChange.setClickable(false);
                    btnChange.setBackgroundResource(R.mipmap.btn_gray_bg);
                    btnNotarize.setBackgroundResource(R.mipmap.btn_gray_bg);
                    llLawyer.setVisibility(View.VISIBLE);
                    break;
                // Status 6 enables both buttons and hides the status text; INVISIBLE keeps the
                // text's space in the layout.
                case 6:
                    btnNotarize.setText("确认律师");
                    btnChange.setText("更换律师");
                    tvState.setVisibility(View.INVISIBLE);
                    btnNotarize.setClickable(true);
                    btnChange.setClickable(true);
                    llLawyer.setVisibility(View.VISIBLE);
                    break;
            }
            grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Example: 2 images, 1 voice and 3 OCR texts give a listFiles of size 6.
                    // Positions 0–1 open LargeImgActivity, position 2 opens VoicePlayActivity, and
                    // positions 3–5 open OcrDisplayActivity with the OCR text itself.
                    if (imgCount > 0) {
                        if (position < imgCount) {
                            if (listImages != null && listImages.size() > 0) {
                                int count = listImages.size();
                                // Copied into an array because the bundle carries a String array;
                                // the clicked position tells LargeImgActivity which image to show
                                // first.
                                String[] covers = new String[count];
                                for (int i = 0; i < listImages.size(); i++) {
                                    covers[i] = listImages.get(i);
                                }
                                Intent intent = new Intent(mContext, LargeImgActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                bundle.putStringArray("listImages", covers);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                        if (position >= imgCount) {
                            if (voiceCount > 0) {
                                if (position < imgCount + voiceCount) {
                                    Intent intent = new Intent(mContext, VoicePlayActivity.class);
                                    // Voices follow the images in listFiles, so the absolute
                                    // position picks the voice URL directly.
                                    intent.putExtra("listVoice", listFiles.get(position));
                                    startActivity(intent);
                                }
                                // Positions past the images and voices are OCR texts; the size
                                // check keeps the index inside listFiles.
                                if (position >= imgCount + voiceCount && position < listFiles.size()) {

                                    Intent intent = new Intent(mContext, OcrDisplayActivity.class);
                                    intent.putExtra("listOcr", listFiles.get(position));
                                    startActivity(intent);
                                }
                            } else {
                                if (ocrCount > 0 && position >= imgCount && position < listFiles.size()) {
                                    Intent intent = new Intent(mContext, OcrDisplayActivity.class);
                                    intent.putExtra("listOcr", listFiles.get(position));
                                    startActivity(intent);
                                }
                            }
                        }
                    } else {
                        // With no images the voices start at position 0, so the OCR texts start at
                        // voiceCount.
                        if (voiceCount > 0) {
                            if (position < voiceCount) {
                                Intent intent = new Intent(mContext, VoicePlayActivity.class);
                                intent.putExtra("listVoice", listFiles.get(position));
                                startActivity(intent);
                            }
                            if (position >= voiceCount && position < listFiles.size()) {
                                Intent intent = new Intent(mContext, OcrDisplayActivity.class);
                                intent.putExtra("listOcr", listFiles.get(position));
                                startActivity(intent);
                            }
                        } else {
                            // With neither images nor voices, every grid entry is an OCR text.
                            if (ocrCount > 0 && position < ocrCount) {
                                Intent intent = new Intent(mContext, OcrDisplayActivity.class);
                                intent.putExtra("listOcr", listFiles.get(position));
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }


    }

    /**
     * Fills the section lists and counts from itemBean and installs the grid adapter. listFiles is
     * only appended to, never cleared, so each call adds the entries again; here it runs once per
     * case response.
     */
    private void handleImages() {
        // If all three lists are null, no adapter is set and the grid stays empty. Lists that are
        // non-null but empty still get an adapter over an empty listFiles.
        if (itemBean.getImageUrl() != null || itemBean.getVoiceUrl() != null || itemBean.getOCRs() != null) {
            if (itemBean.getImageUrl() != null && itemBean.getImageUrl().size() > 0) {
                imgCount = itemBean.getImageUrl().size();
                listImages = itemBean.getImageUrl();
                listFiles.addAll(listImages);
            }
            if (itemBean.getVoiceUrl() != null && itemBean.getVoiceUrl().size() > 0) {
                voiceCount = itemBean.getVoiceUrl().size();
                listVoice = itemBean.getVoiceUrl();
                listFiles.addAll(listVoice);
            }
            if (itemBean.getOCRs() != null && itemBean.getOCRs().size() > 0) {
                ocrCount = itemBean.getOCRs().size();
                for (int i = 0; i < itemBean.getOCRs().size(); i++) {
                    // Only each OCR entry's content text is kept; that text is what
                    // OcrDisplayActivity later receives.
                    String str = itemBean.getOCRs().get(i).getContent();
                    listOcr.add(str);
                }
                listFiles.addAll(listOcr);
            }
            // Image cells load their picture from its URL with Glide, while voice and OCR cells
            // get fixed icons. The section test uses the same position ranges as the click handler
            // in handleData.
            grideview.setAdapter(new UtilCommonAdapter<String>(mContext, listFiles, R.layout.item_grid_img) {
                @Override
                public void convert(UtilViewHolder holder, String item) {
                    ImageView imageView = holder.getView(R.id.iv_grid_img);
                    // The section is chosen from the holder's position, not from the item string.
                    int position = holder.getPosition();

                    if (imgCount > 0) {
                        if (position < imgCount) {
                            String url = listImages.get(position);
                            Glide.with(mContext).load(url).into(imageView);
                        }
                        if (position >= imgCount) {
                            if (voiceCount > 0) {
                                if (position < imgCount + voiceCount) {
                                    imageView.setImageResource(R.mipmap.voice);
                                }
                                if (position >= imgCount + voiceCount && position < listFiles.size()) {
                                    imageView.setImageResource(R.mipmap.ocr);
                                }
                            } else {
                                if (ocrCount > 0 && position >= imgCount && position < listFiles.size()) {
                                    imageView.setImageResource(R.mipmap.ocr);
                                }
                            }
                        }
                    } else {
                        if (voiceCount > 0) {
                            if (position < voiceCount) {
                                imageView.setImageResource(R.mipmap.voice);
                            }
                            if (position >= voiceCount && position < listFiles.size()) {
                                imageView.setImageResource(R.mipmap.ocr);
                            }
                        } else {
                            if (ocrCount > 0 && position < ocrCount) {
                                imageView.setImageResource(R.mipmap.ocr);
                            }

                        }
                    }

                }
            });


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(br);
    }
}
