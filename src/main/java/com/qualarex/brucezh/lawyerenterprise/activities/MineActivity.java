/*
 * Shows the signed-in company's profile screen and lets the user replace the portrait image. On
 * creation it binds views, hides the title bar, fetches the profile by the Id kept in shared
 * preferences and shows the app version. Tapping the portrait opens a bottom menu that starts
 * either the camera or the gallery picker. onActivityResult turns the result into a Bitmap, writes
 * it to Const.DATA_PATH as portrait.jpg and calls uploadImg. That upload sends the saved file, not
 * the Bitmap, so the write must finish first; the Bitmap only replaces the on-screen portrait
 * after a successful upload.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UploadImgCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.MineCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.MineResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadRes;
import com.qualarex.brucezh.lawyerenterprise.utils.GlideUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.PackageUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.SDCardHelper;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.utils.photo.BottomMenuDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    private ImageView portrait;
    private TextView tvCompany, tvCategory, tvIndustry, tvDistrict, tvAddress;
    /**
     * INTENT_TAKE and INTENT_SELECT are the request codes that onActivityResult switches on.
     */
    public static final int INTENT_CROP = 2;
    public static final int INTENT_TAKE = 3;
    public static final int INTENT_SELECT = 4;
    private BottomMenuDialog dialog;
    /**
     * The permission request code. It is kept apart from the activity-result codes above.
     */
    private int REQUEST_CAMERA = 4001;
    /**
     * Written from the worker thread started for a gallery pick.
     */
    private String imagePath;
    private View title; //进入后主动隐藏标题栏
    /**
     * Stays null until the profile request succeeds. Until then, MyDataActivity is started without
     * the "userInfo" extra.
     */
    private MineResponse mineResponse;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before init and the two loaders, because they write into or hide the
        // views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initView();
        init();
        userInfoRequest();
        getVersion();
    }

    private void init() {
        setTitle("我的");
        title.setVisibility(View.GONE);
    }

    /**
     * 获取版本并显示
     */
    private void getVersion() {
        // The result is shown behind a fixed label. For example, a version name of 1.2 displays as
        // "版本号:1.2".
        String versionName = PackageUtils.getVersionName(mContext);
        tvVersion.setText("版本号:" + versionName);
    }

    private void initView() {
        portrait = (ImageView) findViewById(R.id.iv_user_portrait);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvCategory = (TextView) findViewById(R.id.tv_company_category);
        tvIndustry = (TextView) findViewById(R.id.tv_user_belong);
        tvDistrict = (TextView) findViewById(R.id.tv_user_district);
        tvAddress = (TextView) findViewById(R.id.tv_user_address);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        title = findViewById(R.id.mine_title);
        RelativeLayout rlMyData = (RelativeLayout) findViewById(R.id.rl_my_data);
        RelativeLayout rlMyCollect = (RelativeLayout) findViewById(R.id.rl_my_collect);
        RelativeLayout rlSetting = (RelativeLayout) findViewById(R.id.rl_setting);
        rlMyData.setOnClickListener(this);
        rlMyCollect.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        portrait.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own screen. The portrait tap goes through a permission check before
        // the picture menu is shown.
        switch (v.getId()) {
            case R.id.rl_my_data:
                Intent intent = new Intent(mContext, MyDataActivity.class);
                // Attaching the profile is only possible when mineResponse is not null. Its type
                // must be Serializable or Parcelable for putExtra to accept it.
                if (mineResponse != null){
                    intent.putExtra("userInfo",mineResponse);
                }
                startActivity(intent);
                break;
            case R.id.rl_my_collect:
                startActivity(new Intent(mContext, MyCollectActivity.class));
                break;
            case R.id.rl_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.iv_user_portrait:
                // On API 23 and above, if CAMERA is not yet granted, only the permission dialog
                // appears, so the user has to tap again to get the menu. If it is granted,
                // permissions are requested again and the menu is shown at once. Below API 23 the
                // menu is shown directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
                    }else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
                        showPhotoDialog();
                    }
                }else {
                    showPhotoDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 需要用到的用户信息都需要从这里返回并赋值
     */
    private void userInfoRequest() {
        // An empty string is the default when no Id has been stored. The request is still sent
        // with that empty id.
        String Id = String.valueOf(UtilSP.get(mContext, "Id", ""));
        // The loading dialog opened here is closed in both callbacks, on error and on success
        // alike.
        LoadDialog.show(mContext);
        getAppAction().mine(Id, new MineCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(MineResponse response, int id) {
                LoadDialog.dismiss(mContext);
                // A null response leaves every view and mineResponse unchanged. The dialog is
                // still dismissed.
                if (response != null){
                    mineResponse = response;
                    // These start as empty strings, so missing levels show up as blank parts of
                    // the address text.
                    String district = "";
                    String city = "";
                    String province = "";
                    String country = "";
                    // The portrait is loaded only when a URL is present. Otherwise the layout's
                    // default image stays.
                    if (!TextUtils.isEmpty(response.getImageUrl())){
                        GlideUtil.displayUrl(mContext,response.getImageUrl(),portrait);
                    }
                    tvCompany.setText(response.getName());
                    if (response.getServiceGroup() != null){
                        tvCategory.setText(response.getServiceGroup().getName());
                    }
                    // The industry row shows only its label. No response field is read for it.
                    tvIndustry.setText("行业：");
                    // Each level (district, city, province, country) is read only when its parent
                    // is present. A missing level leaves its own name and every name above it
                    // empty.
                    if (response.getDistrict() != null){
                        district = response.getDistrict().getName();
                        if (response.getDistrict().getCity() != null){
                            city = response.getDistrict().getCity().getName();
                            if (response.getDistrict().getCity().getProvince() != null){
                                province = response.getDistrict().getCity().getProvince().getName();
                                if (response.getDistrict().getCity().getProvince().getCountry() != null){
                                    country = response.getDistrict().getCity().getProvince().getCountry().getName();
                                }
                            }
                        }
                    }
                    tvDistrict.setText("地区：" + district);
                    // The address is joined with full-width commas from country down to city. For
                    // example, country A, province B and city C show as "A，B，C". The district is
                    // not part of it. With no district at all, the text is just "，，".
                    tvAddress.setText(country + "，" + province + "，" + city);
                }
            }
        });
    }

    /**
     * 显示选择图片的dialog
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // Dismissing a dialog that is still open keeps an earlier menu from staying on screen when
        // a new one replaces the field.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mContext);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners close the menu first, then start the matching activity.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                takePicture();
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                selectPicture();
            }
        });
        dialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_TAKE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The capture intent carries no output Uri, so the camera returns a
                        // thumbnail Bitmap under the "data" extra.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");  //直接拍照获取截图
                        // This must run before uploadImg, because the upload reads portrait.jpg
                        // from disk.
                        SDCardHelper.saveBitmapSDCard(Const.DATA_PATH, "portrait.jpg", bitmap);
                        uploadImg(bitmap);
                    }
                }
                break;
            case INTENT_SELECT:
                if (resultCode == RESULT_OK){
                    if (data != null){
                        final Uri selectedImage = data.getData();
                        // The MediaStore lookup and the decode run off the main thread. uploadImg
                        // moves its dialog back onto the UI thread for that reason.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                                // The picked Uri is resolved to a file path through the DATA
                                // column. The first row is read after moveToFirst.
                                Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                                c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                                imagePath = c.getString(columnIndex);
                                Bitmap compressBitmap = getSmallBitmap(imagePath);
                                SDCardHelper.saveBitmapSDCard(Const.DATA_PATH, "portrait.jpg", compressBitmap);
                                c.close();
                                // The cursor is closed before the upload starts. The compressed
                                // Bitmap becomes the new portrait on success.
                                uploadImg(compressBitmap);
                            }
                        }).start();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 压缩从相册拿来的图片，转为Bitmap，并且压缩
     */
    public static Bitmap getSmallBitmap(String filePath) {
        // The first pass has inJustDecodeBounds set, so it reads only the width and height into
        // options without allocating pixels.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // The size is checked against a 480×480 bound. The second decode then loads a version
        // shrunk by the chosen factor.
        options.inSampleSize = calculateInSampleSize(options, 480, 480);

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int inSampleSize = 4;
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Taking the smaller ratio keeps the shorter-scaling side at or above the requested
            // size.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private void showImage(String imaePath) {
        Bitmap bm = BitmapFactory.decodeFile(imaePath);
        portrait.setImageBitmap(bm);
    }

    /**
     * 上传头像之前显示进度条，并在上传成功后取消，并更换UI显示的头像为上传成功的头像
     */
    private void uploadImg(final Bitmap bitmap) {
        // This may be called from the gallery worker thread, so showing the dialog is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadDialog.show(mContext);
            }
        });
        List<File> files = new ArrayList<>();
        // Only the file saved just before is sent. The bitmap argument is not uploaded.
        files.add(new File(Const.DATA_PATH + "portrait.jpg"));
        String id = UtilSP.get(mContext, "Id", "");
        // The id is read from the same shared-preference key as the profile request. "Companies"
        // and "0" are passed to upload unchanged.
        getAppAction().upload(id, "Companies", "0", files, new UploadImgCall(mContext) {
            @Override
            public void onResponse(UploadRes response, int id) {
                // Only the success callback is overridden here. On success the dialog closes, a
                // toast confirms, and the portrait shows the new bitmap when it is not null.
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "头像上传成功");
                if (bitmap != null){
                    portrait.setImageBitmap(bitmap);
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void takePicture() {
        try {
            // Any exception from building the Uri or starting the camera is printed and swallowed,
            // so nothing happens on screen.
            SDCardHelper.buildUri(this);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, INTENT_TAKE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectPicture() {
        // The picker queries external image media. Its result comes back under INTENT_SELECT.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, INTENT_SELECT);
    }
}
