/*
 * Loads one news item by the "Id" intent extra and shows its title, banner, HTML body, like and
 * comment counts, the names of likers and the comment list, and lets the user like it and post a
 * comment made of text, a picture or both. handleData fills the views from the item, then fires
 * three independent requests: like state, likers and comments. A like flips the icon and rewrites
 * the counter at once by parsing the counter text, then uploads and reloads the likers. A comment
 * posts the text first; if a picture was picked, it is uploaded against the returned comment id,
 * after which the local comment count rises and the list reloads. Picture picking uses request
 * code 3 for the storage permission and 4 for the gallery result, and compresses the pick on a
 * worker thread.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.CommentMsgAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.CommentBean;
import com.qualarex.brucezh.lawyerenterprise.bean.LikeBean;
import com.qualarex.brucezh.lawyerenterprise.bean.LikePeopleBean;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CommentCallback;
import com.qualarex.brucezh.lawyerenterprise.network.callback.CommentContentCallback;
import com.qualarex.brucezh.lawyerenterprise.network.callback.EmptyListCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LikeCallback;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LikePeopleCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.NewCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadVoiceCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.CommentContentResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.NewListRes;
import com.qualarex.brucezh.lawyerenterprise.utils.BitmapUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.UtilDisplay;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

public class NewDetailActivity extends BaseActivity {


    @BindView(R.id.iv_new_detail_banner)
    ImageView ivBanner;
    @BindView(R.id.tv_new_detail_title)
    TextView tvTitle;
    @BindView(R.id.tv_new_detail_content)
    TextView tvContent;
    @BindView(R.id.tv_new_detail_like_people)
    TextView tvLikePeople;
    @BindView(R.id.im_new_details_zan)
    ImageView ivZan;
    @BindView(R.id.tv_new_details_zan_count)
    TextView tvZanCount;
    @BindView(R.id.iv_new_details_comment)
    ImageView ivComment;
    @BindView(R.id.et_new_detail_comment_content)
    EditText etCommentContent;
    @BindView(R.id.iv_new_detail_comment_pic)
    ImageView ivCommentPic;
    @BindView(R.id.iv_new_detail_comment_send)
    ImageView ivCommentSend;
    @BindView(R.id.lv_new_detail_comment)
    ListViewForScrollView lvComment;
    @BindView(R.id.iv_pic_like_people)
    ImageView ivPicLikePeople;
    @BindView(R.id.iv_delete_pic)
    ImageView ivDeletePic;

    private NewListRes newItem;
    /**
     * Starts true and is overwritten by the like-state reply; handleLike toggles it before the
     * server answers.
     */
    private boolean isLike = true;
    /**
     * Shared by every image the HTML ImageGetter loads; it holds the most recent download.
     */
    private Drawable drawable;
    /**
     * Id from the server's item; it is the key for every like, comment and likers request.
     */
    private String workId;
    private String userId;
    /**
     * False while a comment request is in flight; send taps are ignored until a callback sets it
     * back to true.
     */
    private boolean isFirstClicke = true;
    /**
     * Local comment count, seeded from the item and raised once per completed post.
     */
    private int newCount;
    /**
     * Path of the compressed copy of the picked picture; null or empty means the next comment is
     * text only.
     */
    private String imagePath;
    /**
     * Stays -1 until setIsLike runs; handleCommentCount then prefers this adjusted like count over
     * the item's original one.
     */
    private int likeCount = -1;
    /**
     * Id of the last posted comment, used to attach the picture to it.
     */
    private String commentId;
    /**
     * Counts completed posts since the last handleCommentCount, which uses it and resets it to 0.
     */
    private long success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail);
        // Views must be bound before init and initData, since the network callbacks write into
        // them.
        ButterKnife.bind(this);
        init();
        initData();
    }

    private void init() {
        // Defaults to an empty string when no login id is stored.
        userId = UtilSP.get(mContext, "login_user_id", "");
    }

    private void initData() {
        String id = getIntent().getStringExtra("Id");
        getAppAction().getSingleNews(id, new NewCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext, "数据获取失败");
            }

            @Override
            public void onResponse(NewListRes response, int id) {
                newItem = response;
                handleData();
            }
        });
    }

    private void handleData() {
        if (newItem != null) {
            workId = newItem.getId();
            if (!TextUtils.isEmpty(newItem.getTitle())) {
                setTitle(newItem.getTitle());
                tvTitle.setText(newItem.getTitle());
            }
            if (!TextUtils.isEmpty(newItem.getImageUrl())) {
                Glide.with(mContext).load(newItem.getImageUrl()).into(ivBanner);
            }
            if (!TextUtils.isEmpty(newItem.getContent())) {
                handleHtml(newItem.getContent());
            }
            // The counter is written only when both counts are non-negative, in the form "5赞·2评论",
            // which setIsLike later splits on "·".
            if (newItem.getLike() >= 0 && newItem.getComment() >= 0) {
                tvZanCount.setText(newItem.getLike() + "赞" + "·" + newItem.getComment() + "评论");
            }
            newCount = newItem.getComment();
            // The three requests below all depend on workId set above and run in no fixed order.
            isLike();
            requestLikePeople();
            showCommentContent();
        }
    }

    private void isLike() {
        getAppAction().likeState(userId, workId, new EmptyListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext, "数据获取失败");
            }

            @Override
            public void onResponse(List<EmptyRes> response, int id) {
                // Any non-null list, even an empty one, is taken as "already liked".
                if (response != null) {
                    isLike = true;
                    ivZan.setImageResource(R.mipmap.like_blue);
                } else {
                    isLike = false;
                    ivZan.setImageResource(R.mipmap.like_gray);
                }
            }
        });
    }

    @OnClick({R.id.im_new_details_zan, R.id.iv_new_detail_comment_pic, R.id.iv_new_detail_comment_send, R.id.iv_delete_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_new_details_zan:
                handleLike();
                break;
            case R.id.iv_new_detail_comment_pic:
                //发送图片
                needPermission();
                break;
            case R.id.iv_new_detail_comment_send:
                //发送评论
                if (isFirstClicke) {
                    handleMsg();
                }
                break;
            case R.id.iv_delete_pic:
                // Removing the picture clears imagePath, so the next send is text only and the
                // picker works again.
                ivDeletePic.setVisibility(View.GONE);
                ivCommentPic.setImageResource(R.mipmap.add_pic);
                ivCommentPic.setClickable(true);
                imagePath = null;
                break;
        }
    }

    private void handleLike() {
        LoadDialog.show(mContext);
        // The icon and counter change before the request; the error callback only hides the dialog
        // and shows a toast.
        isLike = !isLike;
        setIsLike();
        getAppAction().uploadLike(userId, workId, new LikeCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "请求失败！");
            }

            @Override
            public void onResponse(LikeBean response, int id) {
                LoadDialog.dismiss(mContext);
                // Likers are reloaded only after the server accepts the like.
                requestLikePeople();
            }
        });
    }

    private void requestLikePeople() {
        getAppAction().getAllLikePeople(workId, new LikePeopleCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext, "数据获取失败！");
            }

            @Override
            public void onResponse(LikePeopleBean response, int id) {
                handleLikePeople(response);
            }
        });
    }

    private void handleLikePeople(LikePeopleBean response) {
        // A non-null reply with empty names leaves the current text and icon as they are.
        if (response != null) {
            String names = response.getNames();
            if (!TextUtils.isEmpty(names)) {
                tvLikePeople.setText("     " + names);
                ivPicLikePeople.setVisibility(View.VISIBLE);
            }
        } else {
            //没有人点赞
            ivPicLikePeople.setVisibility(View.GONE);
            tvLikePeople.setText("");
        }
    }

    private void setIsLike() {
        // Example: "5赞·2评论" splits into "5赞" and "2评论", so numberCount is "5". Un-liking makes it
        // 4 and writes "4赞·2评论"; commentCount keeps its "评论" suffix.
        String[] split = tvZanCount.getText().toString().split("·");
        String numberCount = split[0].replace("赞", "");
        String commentCount = split[1];
        if (!isLike) {
            ivZan.setImageResource(R.mipmap.like_gray);
            likeCount = Integer.parseInt(numberCount);
            likeCount--;
            numberCount = "" + likeCount;
            tvZanCount.setText(numberCount + "赞" + "·" + commentCount);
        } else {
            ivZan.setImageResource(R.mipmap.like_blue);
            likeCount = Integer.parseInt(numberCount);
            likeCount++;
            numberCount = "" + likeCount;
            tvZanCount.setText(numberCount + "赞" + "·" + commentCount);
        }
    }

    private void needPermission() {
        // Request code 3 is matched in onRequestPermissionsResult; 4 is matched in
        // onActivityResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 4);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // An empty result array, as when the dialog is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许，调用相册
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 4);
                } else {
                    ToastUtil.shortToast(mContext, "未授权，相册打开失败！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result without data is ignored.
        if (requestCode == 4 && resultCode == RESULT_OK && null != data) {
            final Uri selectedImage = data.getData();
            // The media query and bitmap decoding run off the main thread; view changes are posted
            // back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Resolves the picked content URI to a file path through the DATA column of
                    // its first row.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    final String picturePath = cursor.getString(columnIndex);
                    //转换并压缩图片
                    String fileName = "comment.jpg";
                    // Writes a compressed copy named comment.jpg; every pick overwrites that same
                    // file name.
                    BitmapUtil.saveImage(picturePath, fileName, 30);
                    imagePath = Const.DATA_PATH + fileName;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.ARGB_4444;//设置成4444 可以压缩内存占用
                    // A sample size of 2 decodes at half width and half height, so a quarter of
                    // the pixels.
                    opts.inSampleSize = 2;
                    final Bitmap bitmap = BitmapFactory.decodeFile(picturePath, opts);
                    // The preview shown in the picker slot is scaled to 50 by 50.
                    final Bitmap zoom = BitmapUtil.zoom(bitmap, 50, 50);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivCommentPic.setImageBitmap(zoom);
                            ivDeletePic.setVisibility(View.VISIBLE);
                            // The picker stays disabled until the picture is deleted or a send
                            // resets it.
                            ivCommentPic.setClickable(false);
                        }
                    });
                    cursor.close();
                }
            }).start();
        }
    }




        /**
         * Validates the input, then posts the text comment; a picture, if any, is sent afterwards
         * by uploadImage using the returned comment id.
         */
        private void handleMsg() {
        // The delete button is hidden and the picker re-enabled before the request starts,
        // whatever its outcome.
        ivDeletePic.setVisibility(View.GONE);
        ivCommentPic.setClickable(true);
        isFirstClicke = false;
        final String msg = etCommentContent.getText().toString().trim();
        //1.发送非空验证
        if (TextUtils.isEmpty(msg) && TextUtils.isEmpty(imagePath)) {
            isFirstClicke = true;
            ToastUtil.shortToast(mContext, "内容或图片不能为空！");
        } else {
            //2.是否发送图片
            getAppAction().uploadComment(userId, workId, msg, new CommentCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    isFirstClicke = true;
                    ToastUtil.shortToast(mContext, "评论发送失败，请重新发送！");
                }

                @Override
                public void onResponse(CommentBean response, int id) {
                    etCommentContent.setText("");
                    isFirstClicke = true;
                    if (response != null) {
                        commentId = response.getId();
                        // A text-only comment is complete here. With a picture, the count update
                        // and reload wait for the upload to finish.
                        if (TextUtils.isEmpty(imagePath)) {
                            //判断文字评论提交
                            success++;
                            handleCommentCount();
                            //评论内容的查询
                            showCommentContent();
                        } else {
                            uploadImage();
                        }
                    }
                }
            });
        }
    }

    /**
     * Attaches the picked file to commentId. imagePath is cleared on both success and failure, so
     * a failed picture is not sent again with the next comment.
     */
    private void uploadImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            getAppAction().uploadImage(commentId, new File(imagePath), new UploadVoiceCall() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(mContext);
                    ToastUtil.shortToast(mContext, "图片发送失败,请重新发送！");
                    imagePath = null;
                }

                @Override
                public void onResponse(EmptyRes response, int id) {
                    // Puts the add-picture icon back in the picker slot.
                    ivCommentPic.setImageResource(R.mipmap.add_pic);
                    LoadDialog.dismiss(mContext);
                    imagePath = null;
                    success++;
                    handleCommentCount();
                    showCommentContent();
                }

            });
        }
    }

    private void handleCommentCount() {
        // Each successful post raises success by one and this call consumes it, so the count moves
        // by exactly one per post.
        if (success > 0) {
            // Uses the same non-negative test on the like count as handleData.
            if (newItem.getLike() >= 0) {
                newCount++;
                // Example: after an un-like likeCount is 4; with newCount going from 2 to 3 the
                // text becomes "4赞·3评论".
                if (likeCount != -1) {
                    tvZanCount.setText(likeCount + "赞" + "·" + newCount + "评论");
                } else {
                    tvZanCount.setText(newItem.getLike() + "赞" + "·" + newCount + "评论");
                }
            }
            success = 0;
        }
    }

    /**
     * Reloads the whole list and builds a new adapter on each success; a null reply leaves the old
     * list.
     */
    private void showCommentContent() {
        LoadDialog.show(mContext);
        getAppAction().getNewComment(workId, new CommentContentCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "数据获取失败！");
            }

            @Override
            public void onResponse(List<CommentContentResponse> response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    lvComment.setAdapter(new CommentMsgAdapter(response));
                }
            }
        });
    }

    /**
     * Parsing runs on a worker thread because the ImageGetter downloads each image synchronously;
     * the finished text is posted to the UI thread.
     */
    private void handleHtml(final String html) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Spanned spanned = Html.fromHtml(html, new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        try {
                            if (source.endsWith(".jpg") || source.endsWith(".png")) {
                                String directory = source.substring(0, source.lastIndexOf("/", source.length()) + 1);
                                String fileName = source.substring(source.lastIndexOf("/", source.length()) + 1, source.length()-4);
                                fileName = URLEncoder.encode(fileName, "utf-8");
                                String extension = source.substring(source.length()-4, source.length());
                                URL url = new URL(directory + fileName + extension);
                                URLConnection urlConnection = url.openConnection();
                                drawable = Drawable.createFromStream(urlConnection.getInputStream(), "");
                            } else {
                                URL url = new URL(source);
                                drawable = Drawable.createFromStream(url.openStream(), "");
                            }
                            if (drawable != null) {
                                //调整大小最重要
                                int width = drawable.getIntrinsicWidth();
                                int height = drawable.getIntrinsicHeight();
                                // Square images are sized at their intrinsic size converted from
                                // dp. Others take the banner's width and a height from the display
                                // width and the aspect ratio, e.g. a 1080 display and an 800×400
                                // image give a height of 540.
                                if (width==height){
                                    drawable.setBounds(0,0,UtilDisplay.dip2px(mContext,width),UtilDisplay.dip2px(mContext,height));
                                }else{
                                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                    int displayWidth = wm.getDefaultDisplay().getWidth();
                                    int pictureHeight = displayWidth*height/width;
                                    drawable.setBounds(0,0,ivBanner.getWidth(),pictureHeight);
                                }
                                return drawable;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each link's range also gets a MyURLSpan carrying the same URL, so
                        // tapping it opens the in-app web view.
                        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
                        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
                        for (URLSpan span : spans) {
                            String span_url = span.getURL();
                            builder.setSpan(new MyURLSpan(span_url),
                                    spanned.getSpanStart(span),
                                    spanned.getSpanEnd(span),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        tvContent.setText(builder);
                    }
                });
            }
        }).start();
    }

    /**
     * An inner class so that onClick can call the activity's startActivity. It opens
     * WebViewActivity with the "url" extra and ignores an empty URL.
     */
    public class MyURLSpan extends ClickableSpan {
        public String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(url)) {
                startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra("url", url));
            }
        }
    }
}
