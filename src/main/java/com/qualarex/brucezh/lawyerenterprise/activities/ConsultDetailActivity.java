/*
 * Shows one consultation (its company, title, detail, category and attached images, voice clips
 * and OCR texts) with its reply thread, and lets the user compose a reply from text, up to three
 * picked pictures and one recorded voice clip. onCreate wires the views, fetches the consultation
 * by the "Id" extra, then starts a delayed pull-to-refresh whose handler loads the replies through
 * getReply; the "REFRESH_HOME" broadcast also calls getReply. Sending first posts the text reply
 * under a fresh UUID, then uploads the pictures and then the voice clip under that same UUID,
 * chaining uploadImages into uploadVoice, and only after that resets the composer and reloads the
 * replies. The voice controls are a four-state machine on voiceState, and timers rewrite the
 * shared fields m and s once a second on the UI thread to drive the clock shown in tvRecordTime.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.AdvisoryAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.AnswerListCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ConsultCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ReplyCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadImgCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.AnswerListResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.ReplyRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadRes;
import com.qualarex.brucezh.lawyerenterprise.utils.BitmapUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.EditUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.GlideUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.RoundAngleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Acts as the click listener for the send, keyboard/voice toggle, add-picture, record, re-record
 * and three delete buttons, all registered in initEvent; onClick dispatches on the view id.
 */
public class ConsultDetailActivity extends BaseActivity implements View.OnClickListener {

    private RoundAngleImageView imageView;
    private TextView companyName;
    private TextView companyCategory;
    private TextView question;
    private TextView content;
    private Button btnCaseCategory;
    private PtrClassicLayoutCompat ptrHpBottom;
    /**
     * Set only by the success callback in initData; handleData, handleImages and PortraitListener
     * read it, so until that fetch succeeds the header stays empty and tapping the portrait does
     * nothing.
     */
    private ConsultResponse.ConsultItem consultItem;
    /**
     * Replaced by the consultation's own id in handleData; getReply and the send branch pass it to
     * the server.
     */
    private String consultationId = " ";
    /**
     * Replaced by each reply response and handed to a new AdvisoryAdapter in handleData(List).
     */
    private List<AnswerListResponse.AnswerListBean> listData = new ArrayList<>();
    private ListViewForScrollView lvConsutDetail;
    private EditText etSendContent;
    private ImageView imSend, imKeyboard, imAddPic,
            imStartVoice, imReVoice, imPic1, imPic2, imPic3, imDel1, imDel2, imDel3;
    private GridViewForScrollView gridview;
    private TextView tvDelete;
    /**
     * URLs of the consultation's images; the grid loads them with Glide and LargeImgActivity
     * receives them as an array.
     */
    private List<String> listImages = new ArrayList<>();
    private List<String> listVoice = new ArrayList<>();
    /**
     * Holds each OCR entry's content text itself, not a URL; OcrDisplayActivity receives that
     * text.
     */
    private List<String> listOcr = new ArrayList<>();
    /**
     * Concatenation of images, then voice clips, then OCR texts, in that order; grid positions
     * index straight into it, and the three counts below mark where each segment starts.
     */
    private List<String> listFiles = new ArrayList<>();
    /**
     * Paths of the compressed copies of pictures picked for the reply; index i matches listBitmap
     * index i, and these files are what uploadImages sends.
     */
    private List<String> listImagesAddr = new ArrayList<>();
    /**
     * Segment sizes inside listFiles, compared against a grid position to pick icon and target
     * screen. Example: 2 images, 1 voice, 3 OCR gives positions 0-1 images, 2 voice and 3-5 OCR.
     */
    private int imgCount, voiceCount, ocrCount;
    /**
     * 60x60 thumbnails of the picked pictures shown in the three preview slots; its size is what
     * caps picking at three.
     */
    private List<Bitmap> listBitmap = new ArrayList<>();
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private final int IMAGE_OPEN = 1;
    /**
     * Handed from onActivityResult to handleSelectImages, which scales it and then sets it back to
     * null.
     */
    private Bitmap selectedPic;
    /**
     * Path of the most recent compressed copy; handleSelectImages appends it to listImagesAddr.
     */
    private String pathImage;
    /**
     * Counter for the names of compressed copies.
     */
    private int picFileIndex = 0;
    private String sendContent;
    /**
     * True while the voice panel stands in for the keyboard; the scroll view's touch listener
     * swallows touches while it is set.
     */
    private boolean isVoice = false;
    private LinearLayout llVoice, llPics, llPic1, llPic2, llPic3;


    /**
     * 0 idle, 1 recording, 2 recorded and stopped, 3 playing; each press of imStartVoice moves it
     * one step in onClick, and re-record returns it to 0.
     */
    private int voiceState = 0;
    /**
     * Path of the recorded clip, set by startRecord and cleared by restartRecord and initVoice;
     * while non-empty it counts as content to send and makes the send path upload voice.
     */
    private String fileName = null;
    /**
     * Sent with the reply; the recording clock copies each shown time into it, and initVoice and
     * restartRecord reset it to a single space.
     */
    private String duration;//录音时长信息：00:00
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private TextView tvRecordTime;
    /**
     * timer drives the recording clock and timer2 the playback countdown.
     */
    private Timer timer, timer2;//计算录音时间
    private TimerTask task, task2;
    /**
     * Clock values saved and restored by playRecord.
     */
    private int playS = 0, playM = 0;
    /**
     * m and s are the minutes and seconds on the clock; count goes up by one at each minute
     * rollover while recording and feeds the new value of m.
     */
    private int count = 0, s = 0, m = 0;
    private ScrollView mScrollView;
    /**
     * True from pressing send until getReply answers or the reply fails; while set, leaving the
     * text field only hides the voice panel instead of switching into voice mode.
     */
    private boolean isSend = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_detail);
        setTitle("咨询详情");

        // Views are looked up first because every later step touches them; initData starts the
        // async consultation fetch and initPtr schedules the first reply load.
        initView();
        initData();
        initPtr();
        initEvent();
        // Registered here and unregistered in onDestroy.
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_HOME"));
    }

    /**
     * Reloads the replies when a reply was sent or withdrawn.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getReply();
        }
    };

    /**
     * Looks up every view and leaves imSend non-clickable until text, a picture or a recording
     * gives something to send.
     */
    private void initView() {
        etSendContent = (EditText) findViewById(R.id.et_advisory_detail);
        lvConsutDetail = (ListViewForScrollView) findViewById(R.id.lv_consult_detail);
        imageView = (RoundAngleImageView) findViewById(R.id.img_portrait);
        companyName = (TextView) findViewById(R.id.tv_consult_detail_company);
        companyCategory = (TextView) findViewById(R.id.tv_consult_detail_category);
        question = (TextView) findViewById(R.id.tv_consult_detail_question);
        content = (TextView) findViewById(R.id.tv_consult_detail_content);
        btnCaseCategory = (Button) findViewById(R.id.btn_consult_detail_category);
        ptrHpBottom = (PtrClassicLayoutCompat) findViewById(R.id.ptr_hp_bottom);
        imSend = (ImageView) findViewById(R.id.im_advisory_send);

        // The portrait opens the company screen through PortraitListener.
        imageView.setOnClickListener(new PortraitListener());

        gridview = (GridViewForScrollView) findViewById(R.id.gridview_consult_detail);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        imKeyboard = (ImageView) findViewById(R.id.im_advisory_exchange_icon);
        imAddPic = (ImageView) findViewById(R.id.im_advisory_pic);
        imStartVoice = (ImageView) findViewById(R.id.im_advisory_voice_icon);
        imReVoice = (ImageView) findViewById(R.id.im_advisory_re_voice_icon);
        tvRecordTime = (TextView) findViewById(R.id.tv_advisory_voice_time);
        llVoice = (LinearLayout) findViewById(R.id.ll_advisory_voice);
        llPics = (LinearLayout) findViewById(R.id.ll_advisory_pic);
        llPic1 = (LinearLayout) findViewById(R.id.ll_advisory_pic_1);
        llPic2 = (LinearLayout) findViewById(R.id.ll_advisory_pic_2);
        llPic3 = (LinearLayout) findViewById(R.id.ll_advisory_pic_3);
        imPic1 = (ImageView) findViewById(R.id.im_advisory_pic_1);
        imPic2 = (ImageView) findViewById(R.id.im_advisory_pic_2);
        imPic3 = (ImageView) findViewById(R.id.im_advisory_pic_3);
        imDel1 = (ImageView) findViewById(R.id.iv_del_pic_1);
        imDel2 = (ImageView) findViewById(R.id.iv_del_pic_2);
        imDel3 = (ImageView) findViewById(R.id.iv_del_pic_3);
        mScrollView = (ScrollView) findViewById(R.id.sl_consult);
        mScrollView.smoothScrollBy(0, 0);
        // The embedded list and grid are made non-focusable so that they do not take focus from
        // the text field.
        lvConsutDetail.setFocusable(false);
        gridview.setFocusable(false);
        //设置发送不可点击
        imSend.setClickable(false);

    }

    /**
     * Starts a refresh 150 ms after setup; the refresh handler waits a further 1000 ms, calls
     * getReply and marks the refresh complete at once, without waiting for the network answer,
     * while LoadDialog covers the wait.
     */
    private void initPtr() {
        ptrHpBottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrHpBottom.autoRefresh();
            }
        }, 150);

        // Load-more is switched off, and if it is triggered anyway the listener completes it
        // immediately.
        ptrHpBottom.setAutoLoadMoreEnable(false);
        ptrHpBottom.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getReply();
                        ptrHpBottom.refreshComplete();
                    }
                }, 1000);
            }
        });

        ptrHpBottom.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                ptrHpBottom.loadMoreComplete(true);
            }
        });
    }

    /**
     * Fetches the consultation named by the "Id" extra; with no intent or an empty id nothing is
     * requested and the header and grid stay empty.
     */
    private void initData() {
        if (getIntent() != null) {
            String id = getIntent().getStringExtra("Id");
            if (!TextUtils.isEmpty(id)) {

                appAction.getSingleConsult(id, new ConsultCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.dismiss(mContext);
                        ToastUtil.shortToast(mContext, "请求失败,请检查网络...");
                    }

                    @Override
                    public void onResponse(ConsultResponse.ConsultItem response, int id) {
                        // Both outcomes dismiss the loading dialog; on success the item is kept
                        // and rendered.
                        LoadDialog.dismiss(mContext);
                        consultItem = response;
                        handleData();
                    }
                });
            }
        }
    }

    /**
     * Fills the header, taking each field only when it is present so missing data leaves the
     * layout's own text, adopts the consultation's id, builds the attachment grid and then
     * installs a click handler that repeats the renderer's position rules.
     */
    private void handleData() {
        if (consultItem != null) {
            if (consultItem.getCompany() != null && !TextUtils.isEmpty(consultItem.getCompany().getImageUrl())) {
                GlideUtil.displayUrl(mContext, consultItem.getCompany().getImageUrl(), imageView);
            }
            if (consultItem.getCompany() != null) {
                companyName.setText(consultItem.getCompany().getName());
            }
            if (!TextUtils.isEmpty(consultItem.getTitle())) {
                question.setText(consultItem.getTitle());
            }
            if (!TextUtils.isEmpty(consultItem.getDetail())) {
                content.setText(consultItem.getDetail());
            }
            if (consultItem.getProfessionalArea() != null) {
                btnCaseCategory.setText(consultItem.getProfessionalArea().getName());
            }

            // getReply and the send branch use this id from here on.
            consultationId = consultItem.getId();

            handleImages();

            // Routes a tap by the segment its position falls into. Example with 2 images, 1 voice
            // and 2 OCR: position 3 is not below imgCount 2, voice exists, 3 is not below 3, and 3
            // lies in 3..4, so OcrDisplayActivity opens with listFiles.get(3).
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //图片,图片与其它
                    if (imgCount > 0) {
                        if (position < imgCount && listImages != null && listImages.size() > 0) {
                            // Bundle.putStringArray takes an array, so the URL list is copied into
                            // one; the tapped position goes with it so the viewer can open at that
                            // image.
                            int count = listImages.size();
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

                        if (position >= imgCount) {
                            if (voiceCount > 0) {
                                if (position < imgCount + voiceCount) { //跳到播放界面
                                    Intent intent = new Intent(mContext, VoicePlayActivity.class);
                                    // The voice entry's URL from listFiles is passed as the
                                    // "listVoice" extra.
                                    intent.putExtra("listVoice", listFiles.get(position));
                                    startActivity(intent);
                                }
                                if (position >= imgCount + voiceCount && position < listFiles.size()) {
                                    Intent intent = new Intent(mContext, OcrDisplayActivity.class);
                                    intent.putExtra("listOcr", listFiles.get(position));
                                    startActivity(intent);
                                }
                            } else {
                                // No voice clips, so every position past the images is an OCR
                                // entry.
                                if (ocrCount > 0 && position >= imgCount && position < listFiles.size()) {
                                    Intent intent = new Intent(mContext, OcrDisplayActivity.class);
                                    intent.putExtra("listOcr", listFiles.get(position));
                                    startActivity(intent);
                                }
                            }
                        }
                        //语音和OCR类型
                    } else {
                        // No images: the voice clips start at position 0 and the OCR entries
                        // follow them.
                        if (voiceCount > 0) {
                            if (position < voiceCount) { //跳到播放界面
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
                            // Only OCR entries: positions 0 to ocrCount-1.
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
     * Runs only when at least one of the three lists is present, appending images, voice URLs and
     * OCR texts to listFiles in that fixed order and recording each segment's size, then binds the
     * grid to listFiles.
     */
    private void handleImages() {
        if (consultItem.getImageUrl() != null || consultItem.getVoiceUrl() != null
                || consultItem.getOCRs() != null) {

            if (consultItem.getImageUrl() != null && consultItem.getImageUrl().size() > 0) {
                imgCount = consultItem.getImageUrl().size();
                listImages = consultItem.getImageUrl();
                // listFiles is appended to, not cleared, so the grid order depends on this call
                // running once per fetched consultation.
                listFiles.addAll(listImages);
            }

            if (consultItem.getVoiceUrl() != null && consultItem.getVoiceUrl().size() > 0) {
                voiceCount = consultItem.getVoiceUrl().size();
                listVoice = consultItem.getVoiceUrl();
                listFiles.addAll(listVoice);
            }

            if (consultItem.getOCRs() != null && consultItem.getOCRs().size() > 0) {
                ocrCount = consultItem.getOCRs().size();
                // Only the content text of each OCR entry is kept.
                for (int i = 0; i < consultItem.getOCRs().size(); i++) {
                    String str = consultItem.getOCRs().get(i).getContent();
                    listOcr.add(str);
                }
                listFiles.addAll(listOcr);
            }
            // Each cell is drawn from its position: an image segment cell loads its URL with
            // Glide, a voice cell shows the voice icon and an OCR cell the OCR icon, using the
            // same boundary checks as the click handler.
            gridview.setAdapter(new UtilCommonAdapter<String>(mContext, listFiles, R.layout.item_grid_img) {
                @Override
                public void convert(UtilViewHolder holder, String item) {
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_grid_img);
                    int position = holder.getPosition();
                    //图片，图片加语音，图片加语音加OCR，图片加OCR
                    if (imgCount > 0) {
                        if (position < imgCount) {
                            String url = listImages.get(position);
                            Glide.with(mContext).load(url).into(imageView);
                        }
                        if (position >= imgCount) {
                            //语音
                            if (voiceCount > 0) {
                                // Example with 2 images and 3 voice clips: positions 2, 3 and 4
                                // are voice because they lie in 2..4.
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
                        //语音和OCR类型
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

    /**
     * Shows the loading dialog and fetches the answers for consultationId; both outcomes dismiss
     * it and clear isSend, which ends the send in progress.
     */
    private void getReply() {
        LoadDialog.show(mContext);
        appAction.getAnswerList(consultationId, new AnswerListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.longToast(mContext, "数据请求失败！");
                isSend = false;
            }

            @Override
            public void onResponse(List<AnswerListResponse.AnswerListBean> response, int id) {
                LoadDialog.dismiss(mContext);
                handleData(response);
                isSend = false;
            }
        });
    }

    /**
     * Empties the old list before dropping it, then binds a fresh AdvisoryAdapter to the new list
     * instead of updating the old adapter.
     */
    private void handleData(List<AnswerListResponse.AnswerListBean> response) {
        if (listData != null) {
            listData.clear();
        }
        listData = response;
        lvConsutDetail.setAdapter(new AdvisoryAdapter(mContext, listData));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_advisory_send:
                // There is nothing to send when the text is empty, no picture is picked and no
                // clip is recorded.
                if (TextUtils.isEmpty(sendContent) && listImagesAddr.size() <= 0
                        && TextUtils.isEmpty(fileName)) {
                    ToastUtil.shortToast(mContext, "请输入回复内容");
                    break;
                } else {
                    // A clip still being recorded is stopped first; MediaRecorder.stop finishes
                    // the file before it is uploaded.
                    if (!TextUtils.isEmpty(fileName)) {
                        stopRecord();
                    }
                    if (!TextUtils.isEmpty(consultationId)) {
                        // Send is disabled to block a second press while the request runs;
                        // initVoice re-enables it after the chain finishes.
                        imSend.setClickable(false);
                        // One UUID ties the text reply to the image and voice uploads that follow
                        // it.
                        final String uuid = AppUtils.getMyUUID();
                        // A reply carrying only attachments still posts a single space as its
                        // text.
                        if (TextUtils.isEmpty(sendContent)) {
                            sendContent = " ";
                        }
                        isSend = true;
                        LoadDialog.show(mContext);
                        appAction.sendReply(uuid, duration, consultationId, sendContent, new ReplyCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LoadDialog.dismiss(mContext);
                                e.printStackTrace();
                                ToastUtil.shortToast(mContext, "发送失败");
                                isSend = false;
                            }

                            @Override
                            public void onResponse(ReplyRes response, int id) {
                                LoadDialog.dismiss(mContext);

                                // Tells the screens listening for "REFRESH_HOME" (this one
                                // reloads its replies) that a reply was sent.
                                sendBroadcast(new Intent("REFRESH_HOME"));

                                // On success the chain continues: pictures first (uploadImages
                                // then uploads voice itself if a clip exists), otherwise the voice
                                // clip alone, otherwise the composer is reset and the replies
                                // reloaded right away.
                                if (response != null) {
                                    llVoice.setVisibility(View.GONE);
                                    if ((listImagesAddr != null && listImagesAddr.size() > 0) || (fileName != null)) {
                                        if (listImagesAddr != null && listImagesAddr.size() > 0) {
                                            List<File> files = new ArrayList<>();
                                            for (int i = 0; i < listImagesAddr.size(); i++) {
                                                String picPath = listImagesAddr.get(i);
                                                files.add(new File(picPath));
                                            }
                                            uploadImages(files, uuid);
                                        } else if (!TextUtils.isEmpty(fileName)) {
                                            List<File> fileVoice = new ArrayList<>();
                                            fileVoice.add(new File(fileName));
                                            uploadVoice(fileVoice, uuid);
                                        } else {
                                            isVoice = false;
                                            etSendContent.setCursorVisible(true);
                                            initVoice();
                                            getReply();
                                        }
                                    } else {
                                        isVoice = false;
                                        etSendContent.setCursorVisible(true);
                                        initVoice();
                                        getReply();
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.im_advisory_exchange_icon:
                // Entering voice mode hides the keyboard, shows the voice panel and disables
                // pull-to-refresh so drags on the panel do not pull the list; leaving it restores
                // the keyboard icon, hides the panel and re-enables refresh.
                if (!isVoice) {
                    etSendContent.setCursorVisible(false);
                    imKeyboard.setImageResource(R.mipmap.keyboard);
                    llVoice.setVisibility(View.VISIBLE);
                    isVoice = !isVoice;
                    closeKeyboard(etSendContent);
                    ptrHpBottom.setEnabled(false);
                } else {
                    etSendContent.setCursorVisible(true);
                    imKeyboard.setImageResource(R.mipmap.voice_input);
                    llVoice.setVisibility(View.GONE);
                    isVoice = !isVoice;
                    ptrHpBottom.setEnabled(true);
                }
                break;

            case R.id.im_advisory_pic: //选择图片
                // Opens the gallery for one image; the result comes back to onActivityResult under
                // IMAGE_OPEN, and a fourth pick is refused with a toast.
                if (listBitmap != null) {
                    if (listBitmap.size() < 3) {
                        Intent intentPic = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intentPic, IMAGE_OPEN);
                    } else {
                        ToastUtil.shortToast(mContext, "最多上传3张图片！");
                    }
                }
                break;

            // Discards the recorded clip and returns the voice button to state 0.
            case R.id.im_advisory_re_voice_icon:
                voiceState = 0;
                restartRecord();
                tvRecordTime.setText(R.string.start_record);
                imStartVoice.setImageResource(R.mipmap.voice_start);
                imReVoice.setVisibility(View.INVISIBLE);
                break;

            case R.id.im_advisory_voice_icon:
                // One press per step: 0 starts recording and moves to 1, 1 stops recording and
                // shows re-record, 2 plays the clip and moves to 3, 3 stops playback and returns
                // to 2.
                if (voiceState == 0) {
                    tvRecordTime.setText("00:00");
                    voiceState = 1;
                    imStartVoice.setImageResource(R.mipmap.voice_pause);
                    startRecord();
                } else if (voiceState == 1) {
                    tvRecordTime.setText("点击暂停录音");
                    voiceState = 2;
                    imReVoice.setVisibility(View.VISIBLE); //重新录音播放
                    imStartVoice.setImageResource(R.mipmap.voice_end);
                    stopRecord();
                } else if (voiceState == 2) {
                    tvRecordTime.setText("点击播放录音");
                    voiceState = 3;
                    playRecord();
                    imStartVoice.setImageResource(R.mipmap.voice_pause);
                } else if (voiceState == 3) {
                    tvRecordTime.setText("停止播放录音");
                    voiceState = 2;
                    stopPlayRecord();
                    imStartVoice.setImageResource(R.mipmap.voice_end);
                }
                break;

            case R.id.iv_del_pic_1:
                // Slot 1 always shows the first entry, so deleting it removes index 0 from both
                // lists, keeping thumbnails and paths in step.
                if (listBitmap != null && listBitmap.size() > 0) { //选择图片大于1时，删掉选中图片，listBitmap内容变化,其他listBitmap图片显示不变
                    listBitmap.remove(0);
                    listImagesAddr.remove(0);
                }
                llPic1.setVisibility(View.GONE);
                // If nothing is left to send, the send button is disabled again.
                if ((listImagesAddr == null || listImagesAddr.size() == 0) &&
                        TextUtils.isEmpty(fileName) && TextUtils.isEmpty(sendContent)) {
                    imSend.setClickable(false);
                    imSend.setImageResource(R.mipmap.send);
                }
                break;

            case R.id.iv_del_pic_2:
                if (listBitmap != null && listBitmap.size() > 0) {
                    // The index removed depends on which slots are still visible. Example: picks
                    // A, B, C; deleting slot 1 leaves [B, C] in slots 2 and 3; deleting slot 2
                    // then finds slot 1 hidden and slot 3 visible, so index 0 (B) goes and [C]
                    // remains.
                    if (listBitmap.size() == 1) {
                        listBitmap.remove(0);
                        listImagesAddr.remove(0);
                    } else if (listBitmap.size() == 2) {
                        if (llPic1.getVisibility() == View.VISIBLE) { //显示图片1，删除2
                            listBitmap.remove(1);
                            listImagesAddr.remove(1);
                        } else if (llPic3.getVisibility() == View.VISIBLE) { //显示图片3,删除列表中第一项
                            listBitmap.remove(0);
                            listImagesAddr.remove(0);
                        }
                    } else if (listBitmap.size() == 3) {
                        listBitmap.remove(1);
                        listImagesAddr.remove(1);
                    }
                    Log.d("advisoryPicSize", "size=" + listBitmap.size() + "addrSize=" + listImagesAddr.size());
                }
                llPic2.setVisibility(View.GONE);
                if ((listImagesAddr == null || listImagesAddr.size() == 0) &&
                        TextUtils.isEmpty(fileName) && TextUtils.isEmpty(sendContent)) {
                    imSend.setClickable(false);
                    imSend.setImageResource(R.mipmap.send);
                }
                break;

            case R.id.iv_del_pic_3:
                if (listBitmap != null && listBitmap.size() > 0) {
                    //只选择了一张图片
                    if (listBitmap.size() == 1) {
                        listBitmap.remove(0);
                        listImagesAddr.remove(0);
                    } else if (listBitmap.size() == 2) {
                        listBitmap.remove(1);
                        listImagesAddr.remove(1);
                    } else if (listBitmap.size() == 3) {
                        listBitmap.remove(2);
                        listImagesAddr.remove(2);
                    }
                    Log.d("advisoryPicSize", "size=" + listBitmap.size() + "addrSize=" + listImagesAddr.size());
                }
                llPic3.setVisibility(View.GONE);
                if ((listImagesAddr == null || listImagesAddr.size() == 0) &&
                        TextUtils.isEmpty(fileName) && TextUtils.isEmpty(sendContent)) {
                    imSend.setClickable(false);
                    imSend.setImageResource(R.mipmap.send);
                }
                break;
        }
    }

    //录音操作初始变量
    private void initVoice() {
        duration = " ";
        etSendContent.getText().clear();
        imSend.setImageResource(R.mipmap.send);
        imSend.setClickable(true);

        voiceState = 0;
        imReVoice.setVisibility(View.INVISIBLE);
        llVoice.setVisibility(View.GONE);
        imStartVoice.setImageResource(R.mipmap.voice_start);
        fileName = null;

        if (timer != null) {
            timer.cancel();
        }
        // task2 is only created after timer2 in playRecord, so a non-null task2 means timer2
        // exists.
        if (task2 != null) {
            timer2.cancel();
        }
        s = 0;
        m = 0;
        count = 0;
        tvRecordTime.setText("点击开始录音");
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    //发送图片
    private void uploadImages(List<File> files, final String uuid) {
        appAction.upload(uuid, "ConsultationReplies", "0", files, new UploadImgCall(mContext) {
            @Override
            public void onResponse(UploadRes response, int id) {
                if (response != null) {
                    Log.e("ss", "图片上传成功");
                    listBitmap.clear();
                    listImagesAddr.clear();
                    llVoice.setVisibility(View.GONE);
                    llPic1.setVisibility(View.GONE);
                    llPic2.setVisibility(View.GONE);
                    llPic3.setVisibility(View.GONE);
                    llPics.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(fileName)) {
                        List<File> fileVoice = new ArrayList<>();
                        fileVoice.add(new File(fileName));
                        uploadVoice(fileVoice, uuid);
                    } else {
                        isVoice = false;
                        etSendContent.setCursorVisible(true);
                        initVoice();
                        getReply();
                    }
                }
            }
        });
    }

    //发送语音
    private void uploadVoice(final List<File> files, final String uuid) {
        appAction.upload(uuid, "ConsultationReplies", "3", files, new UploadImgCall(mContext) {
            @Override
            public void onResponse(UploadRes response, int id) {
                if (response != null) {
                    Log.e("ss", "音频上传成功");
                    files.clear();
                    sendContent = null;
                    etSendContent.setCursorVisible(true);
                    isVoice = false;
                    initVoice();
                    getReply();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled; a cancelled pick or another request code is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
            Uri uri = data.getData(); //获取uri
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                //查询选择图片
                Cursor cursor = getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA},
                        null, null, null);
                // Reads the picked image's file path from its DATA column, loads the full bitmap
                // for the thumbnail, writes a compressed copy through BitmapUtil.saveImage and
                // points pathImage at that copy, which is the file later uploaded.
                if (cursor != null) {
                    //返回第一行
                    cursor.moveToFirst();
                    //获取图片路径
                    String localImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    try {
                        // If loading fails, selectedPic stays null and handleSelectImages records
                        // the path without adding a thumbnail.
                        selectedPic = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // picFileIndex gives each picked picture its own file name (file0.jpg,
                    // file1.jpg, …), so a later pick does not overwrite an earlier copy in
                    // Const.DATA_PATH.
                    String picName = "file" + picFileIndex + ".jpg";
                    picFileIndex++;
                    BitmapUtil.saveImage(localImagePath, picName, 30);
                    pathImage = Const.DATA_PATH + picName;
                    cursor.close();

                    handleSelectImages();
                }
            }
        }
    }

    //展示选中的图片
    private void handleSelectImages() {
        if (pathImage != null) {
            listImagesAddr.add(pathImage);
            imSend.setClickable(true);
            imSend.setImageResource(R.mipmap.send_s);
        }
        if (selectedPic != null) {
            selectedPic = Bitmap.createScaledBitmap(selectedPic, 60, 60, true);
            listBitmap.add(selectedPic);
            if (listBitmap != null && listBitmap.size() > 0) {
                llPics.setVisibility(View.VISIBLE);
                if (listBitmap.size() == 1) {
                    llPic1.setVisibility(View.VISIBLE);
                    Bitmap bitmap1 = listBitmap.get(0);
                    imPic1.setImageBitmap(bitmap1);
                }
                if (listBitmap.size() == 2) {
                    llPic1.setVisibility(View.VISIBLE);
                    llPic2.setVisibility(View.VISIBLE);
                    Bitmap bitmap1 = listBitmap.get(0);
                    imPic1.setImageBitmap(bitmap1);
                    Bitmap bitmap2 = listBitmap.get(1);
                    imPic2.setImageBitmap(bitmap2);
                }
                if (listBitmap.size() == 3) {
                    llPic1.setVisibility(View.VISIBLE);
                    llPic2.setVisibility(View.VISIBLE);
                    llPic3.setVisibility(View.VISIBLE);
                    Bitmap bitmap1 = listBitmap.get(0);
                    imPic1.setImageBitmap(bitmap1);
                    Bitmap bitmap2 = listBitmap.get(1);
                    imPic2.setImageBitmap(bitmap2);
                    Bitmap bitmap3 = listBitmap.get(2);
                    imPic3.setImageBitmap(bitmap3);

                }
            } else {
                llPics.setVisibility(View.GONE);
            }
            selectedPic = null;
        }
    }


    /**
     * Blocks scrolling in voice mode, switches between keyboard and voice panel on focus changes
     * of the text field, and registers this activity and the text watcher on the composer
     * controls.
     */
    private void initEvent() {
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        // Returning true consumes the touch so the scroll view does not move while
                        // the voice panel is up; otherwise the event goes on as usual.
                        if (isVoice) {
                            return true;
                        }

                }
                return false;
            }
        });
        etSendContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus always returns to keyboard mode; losing it switches to voice mode
                // unless a send is running.
                if (hasFocus) { //获取焦点
                    isVoice = false;
                    llVoice.setVisibility(View.GONE);
                    openKeyboard(etSendContent);
                } else { //失去焦点
                    if (isSend) {
                        llVoice.setVisibility(View.GONE);
                    } else {
                        isVoice = true;
                        llVoice.setVisibility(View.VISIBLE);
                        closeKeyboard(etSendContent);
                    }
                }
            }
        });

        imSend.setOnClickListener(this);
        etSendContent.addTextChangedListener(watcher); //监听发送
        imKeyboard.setOnClickListener(this);
        imAddPic.setOnClickListener(this);
        imStartVoice.setOnClickListener(this);
        imReVoice.setOnClickListener(this);
        imDel1.setOnClickListener(this);
        imDel2.setOnClickListener(this);
        imDel3.setOnClickListener(this);
    }

    /**
     * Copies the text into sendContent on every change and enables send when any of text, a picked
     * picture or a recording is present.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sendContent = s.toString(); //发送内容
            if ((listImagesAddr == null || listImagesAddr.size() == 0) && TextUtils.isEmpty(fileName)
                    && TextUtils.isEmpty(sendContent)) {
                imSend.setClickable(false);
                imSend.setImageResource(R.mipmap.send);
            } else {
                imSend.setClickable(true);
                imSend.setImageResource(R.mipmap.send_s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        isVoice = false;
        imKeyboard.setImageResource(R.mipmap.voice_input);
        llVoice.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        // A recording still running when the screen closes is stopped and released here, and
        // the recording and playback clocks stop.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    //打开键盘,视图聚焦
    public void openKeyboard(View view) {
        //设置输入框可聚焦
        etSendContent.setFocusable(true);
        etSendContent.setFocusableInTouchMode(true);
        //请求获取焦点
        etSendContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSendContent, 0);
    }

    //关闭键盘,视图失去焦点
    public void closeKeyboard(View view) {
        etSendContent.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //开始录音
    private void startRecord() {
        fileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        fileName += "/voice.aac";
        imSend.setEnabled(true);
        imSend.setClickable(true);
        imSend.setImageResource(R.mipmap.send_s);

        mRecorder = new MediaRecorder();
        mRecorder.setMaxDuration(180000);
        // MediaRecorder needs source, then output format, then output file and encoder, then
        // prepare before start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("Advisory", "prepare() failed");
            // Nothing can be recorded: the recorder is freed and the voice button starts over.
            mRecorder.release();
            mRecorder = null;
            voiceState = 0;
            imStartVoice.setImageResource(R.mipmap.voice_start);
            restartRecord();
            return;
        }
        mRecorder.start();

        // A TimerTask runs on a background thread, so each one-second tick posts its view update
        // to the UI thread.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: ticks 1 to 60 show 00:00 to 00:59 while s climbs to 60; tick 61
                        // shows nothing and sets m to 60/60 plus count 0, which is 1, count to 1
                        // and s to 0; tick 62 shows 01:00. duration always holds the last shown
                        // text.
                        if (s >= 10 && s < 60) {
                            if (m < 10) {
                                String time = "0" + m + ":" + Integer.toString(s++);
                                tvRecordTime.setText(time);
                                duration = time;
                            } else {
                                String time = m + ":" + Integer.toString(s++);
                                tvRecordTime.setText(time);
                                duration = time;
                            }
                        } else if (s >= 60) {
                            m = (s / 60) + count;
                            count++;
                            s = s % 60;
                        } else {
                            if (m < 10) {
                                String time = "0" + m + ":0" + Integer.toString(s++);
                                tvRecordTime.setText(time);
                                duration = time;
                            } else {
                                String time = m + ":0" + Integer.toString(s++);
                                tvRecordTime.setText(time);
                                duration = time;
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);

    }

    //暂停录音
    private void stopRecord() {
        if (timer != null && task != null) {
            timer.cancel();
            task.cancel();
        }

        tvRecordTime.setText("点击播放录音");
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
        }
        mRecorder = null;
    }

    //播放录音
    private void playRecord() {
        //从暂停到播放的时间为暂停时的时间
        if (m == 0 && s == 0) { //未播放过录音
            m = playM;
            s = playS;
        } else {
            // Only the last digit of the seconds is kept here.
            playS = s % 10; //存储播放的记录时间
            playM = m;
        }

        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new PlayCompletionListener()); //播放完成监听

        try {
            mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            int duration = mPlayer.getDuration();
            // m and s are loaded with the clip length in minutes and seconds, and the playback
            // timer counts them down to zero.
            duration = duration / 1000;
            s = duration % 60;
            m = duration / 60;
            // Recording is capped at three minutes, so m starts at most at 3 and the countdown
            // stays in the two branches below.
            timer2 = new Timer();
            task2 = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Trace for 75 seconds (m 1, s 15): shows 01:15 down to 01:01, then at
                            // s 0 moves to m 0, s 59 without showing, then 00:59 down to 00:01,
                            // then ends at s 0.
                            if (m > 0 && m < 10) {
                                if (s >= 60 && s < 100) {
                                    s = s % 10;
                                }

                                if (s >= 10 && s < 60) {
                                    tvRecordTime.setText("0" + m + ":" + s--);
                                } else if (s >= 60) {
                                    s = 59;
                                } else {
                                    if (s == 0) { //进入上一分钟
                                        m--;
                                        s = 59;
                                    } else {
                                        tvRecordTime.setText("0" + m + ":0" + s--);
                                    }
                                }
                            } else if (m == 0) { //不满一分钟
                                if (s >= 60 && s < 100) {
                                    s = s % 10;
                                }
                                if (s >= 10 && s < 60) {
                                    tvRecordTime.setText("0" + m + ":" + s--);
                                } else if (s >= 60) {
                                    s = 59;
                                } else {
                                    if (s >= 60 && s < 100) {
                                        s = s % 10;
                                    }
                                    if (s == 0) {
                                        // cancel() is the enclosing TimerTask's, ending the
                                        // countdown; timer2 itself stays alive.
                                        cancel(); //录音播放完成
                                        tvRecordTime.setText("点击播放录音");
                                    } else {
                                        tvRecordTime.setText("0" + m + ":0" + s--);
                                    }
                                }
                            }
                        }
                    });
                }
            };
            timer2.schedule(task2, 0, 1000);
            mPlayer.start();
        } catch (IOException e) {
            Log.e("Advisory", "播放失败");
        }
    }

    //停止播放录音
    private void stopPlayRecord() {
        tvRecordTime.setText("点击播放录音");
        mPlayer.release();
        mPlayer = null;
        m = 0;
        s = 0;

    }

    //重新录音置数据为空
    private void restartRecord() {
        fileName = null;
        if (timer != null) {
            timer.cancel();
        }
        if (task2 != null) {
            timer2.cancel();
        }
        s = 0;
        m = 0;
        count = 0;
        duration = " ";
        tvRecordTime.setText("点击开始录音");
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if ((listImagesAddr == null || listImagesAddr.size() == 0) &&
                TextUtils.isEmpty(fileName) && TextUtils.isEmpty(sendContent)) {
            imSend.setClickable(false);
            imSend.setImageResource(R.mipmap.send);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Resets the label and icon when the clip ends; voiceState stays at 3, so the next press of
     * the voice button takes the stop-playback branch.
     */
    private class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            tvRecordTime.setText("点击播放录音");
            imStartVoice.setImageResource(R.mipmap.voice_end);
        }
    }

    /**
     * Opens the company screen with the whole consultation under "companyDetail", but only after
     * the consultation has loaded with a company.
     */
    class PortraitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (consultItem != null && consultItem.getCompany() != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("companyDetail", consultItem);
                startActivity(new Intent(mContext, CompanyDetailActivity.class).putExtras(bundle));
            }
        }
    }
}
