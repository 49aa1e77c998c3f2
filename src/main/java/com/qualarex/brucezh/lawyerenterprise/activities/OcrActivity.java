/*
 * Takes a photo with the system camera, saves a compressed copy, uploads that copy for text
 * recognition, lets the user edit the recognized text, then uploads the confirmed text for a case
 * and returns it to the caller. The identify button works in two steps driven by isPic and
 * isEnsure. The first press uploads the image. A non-null response sets isEnsure and shows the
 * text in an editable field. The second press uploads the edited text and finishes with RESULT_OK
 * and the extra "OcrContent". Pressing add-photo clears isEnsure, so the next identify press
 * uploads an image again.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadOcrCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadOcrContentCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.utils.photo.BottomMenuDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * OCR识别
 */

public class OcrActivity extends BaseActivity {

    /**
     * Request code for the camera intent. onActivityResult acts only on this code.
     */
    public static final int INTENT_TAKE = 3;

    private Context mContext;
    private ScrollView mScrollView;
    private ImageView imPic;
    private EditText etContent;
    private TextView tvIdentifyPic, tvAddPic;
    private final int SELECT_PIC = 1;
    private final int REQUEST_CAMERA = 1001;

    /**
     * Full-size capture target for the camera. It is separate from the compressed "ocr.jpg" that
     * the upload reads.
     */
    private String photoPath = Const.DATA_PATH + "roc.jpg"; //照片存储地址

    private List<String> lisData = new ArrayList<>();

    /**
     * Set by the static saveImage to the compressed file's location. The upload builds the same
     * path on its own.
     */
    private static String path;
    private BottomMenuDialog dialog;
    /**
     * Read in initView from the shared preference "helpCaseId", with "" as the default. It is sent
     * with the confirmed text.
     */
    private String caseId; //案件ID
    /**
     * True once recognition has returned text. While it is true, the identify button uploads the
     * edited text instead of the image.
     */
    private boolean isEnsure = false; //确认状态
    /**
     * Set only after the camera returns RESULT_OK. Nothing shown here sets it back to false, so
     * one successful photo keeps identify enabled.
     */
    private boolean isPic = false; //标示是否添加图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        // mContext is the activity itself, which is why the later cast to Activity for
        // requestPermissions holds.
        mContext = OcrActivity.this;
        // initView must run first, because initEvent attaches listeners to the views that initView
        // looks up.
        initView();
        initEvent();
    }

    // 调用系统相机拍照
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void takePicture() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoPath = Const.DATA_PATH + "roc.jpg";
            File file = new File(photoPath);
            // A file Uri in EXTRA_OUTPUT makes the camera app write the full image to photoPath
            // instead of returning only a thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, INTENT_TAKE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将照片压缩后保存为 ocr.jpg
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void saveImage(String imagePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4, which halves the memory needed to decode
        // the full-size photo. A JPEG has no alpha to lose.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opt);
        File appDir = new File(Const.DATA_PATH);
        // mkdir creates only the last directory, so the parent of DATA_PATH must already exist.
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        String fileName = "ocr" + ".jpg";
        path = Const.DATA_PATH + fileName;
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 20 on the 0–100 scale keeps the upload small at the cost of detail. Each
            // call overwrites the previous ocr.jpg.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回值接收
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a camera result with RESULT_OK is handled. A cancelled capture leaves the previous
        // picture and flags unchanged.
        switch (requestCode) {
            case INTENT_TAKE:  //相机返回
                switch (resultCode) {
                    case RESULT_OK:
                        isPic = true;
                        tvAddPic.setText("重新拍照");

                        // The preview shows the original capture, sampled down to the screen's
                        // width. The upload uses the compressed copy that saveImage writes.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This first pass reads only the image's dimensions and allocates no
                        // pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(photoPath, options);
                        // Integer division. A 4000-px-wide photo on a 1080-px screen gives 3, and
                        // the decoder rounds that down to a power of two, 2. A photo narrower than
                        // the screen gives 0, which the decoder treats as 1.
                        options.inSampleSize = options.outWidth / getResources().getDisplayMetrics().widthPixels;
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
                        // Runs synchronously, so ocr.jpg exists before the user can press
                        // identify. It decodes the file again, separately from the preview bitmap.
                        saveImage(photoPath);
                        imPic.setImageBitmap(bitmap);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        setTitle("OCR");
        setImgLeftVisible(View.VISIBLE);
        AppUtils.setStatusBarColor(this, R.color.title_bar);

        caseId = String.valueOf(UtilSP.get(mContext, "helpCaseId", ""));

        mScrollView = (ScrollView) findViewById(R.id.src_ocr);

        imPic = (ImageView) findViewById(R.id.im_scan_image);
        etContent = (EditText) findViewById(R.id.et_ocr_text);
        tvAddPic = (TextView) findViewById(R.id.tv_ocr_add_pic);
        tvIdentifyPic = (TextView) findViewById(R.id.tv_ocr_identify_text);
    }

    private void initEvent() {
        //添加图片
        tvAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the picture view and the first-step label, so the next identify press
                // re-uploads the image instead of sending stale text.
                imPic.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
                tvIdentifyPic.setText("识别图中文字");
                isEnsure = false;
                // Runtime permission checks apply only from API 23. Older versions grant
                // permissions at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int cameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) {// 没有权限。
                        //申请CAMERA权限
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
                    } else {
                        showPhotoDialog();
                    }
                } else {
                    showPhotoDialog();
                }
            }
        });

        //开始识别
        tvIdentifyPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPic) {
                    if (isEnsure) {
                        LoadDialog.show(mContext);
                        // The text is captured before the upload, so the caller receives exactly
                        // what was sent even if the field changes meanwhile.
                        final String content = etContent.getText().toString();
                        appAction.uploadOcrContent(content, caseId, new UploadOcrContentCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LoadDialog.dismiss(mContext);
                                ToastUtil.shortToast(mContext, "onError：" + e.getMessage());
                            }

                            @Override
                            public void onResponse(EmptyRes response, int id) {
                                LoadDialog.dismiss(mContext);
                                Intent intent = new Intent();
                                intent.putExtra("OcrContent", content);
                                // The result code and the "OcrContent" extra are what the
                                // launching activity receives.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        List<File> files = new ArrayList<>();
                        // The same path that saveImage writes to after each successful capture.
                        files.add(new File(Const.DATA_PATH + "ocr" + ".jpg"));
                        LoadDialog.show(mContext);
                        appAction.uploadOcr("1", files, new UploadOcrCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LoadDialog.dismiss(mContext);
                                ToastUtil.shortToast(mContext, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LoadDialog.dismiss(mContext);
                                // Any non-null response counts as recognized text, even an empty
                                // one. Only null sends the user back to take another photo.
                                if (response != null) {
                                    tvAddPic.setText("重新拍照");
                                    tvIdentifyPic.setText("确认");
                                    isEnsure = true;
                                    handleResponse(response);
                                } else {
                                    isEnsure = false;
                                    imPic.setVisibility(View.VISIBLE);
                                    mScrollView.setVisibility(View.GONE);
                                    ToastUtil.shortToast(mContext, "识别失败，请重新拍摄！");
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.shortToast(mContext, "无法识别，请添加图片！");
                }
            }
        });
    }

    // 处理数据 呈现数据
    private void handleResponse(String response) {
        imPic.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        // Flattens a JSON-style string array into lines. For example, ["line one","line two"]
        // becomes "line one\nline two". Commas and quotes inside the text are also turned into
        // line breaks or removed.
        String result = response.replace("[", "").replace("]", "").replace("\"", "").replace(",", "\n");
        etContent.setText(result);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // Opens the camera directly; no choice menu is shown.
        takePicture();
    }
}
