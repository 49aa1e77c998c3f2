/*
 * Shows the app-update prompt: a custom dialog filled from a VersionRes with the version label and
 * one line per change note. The later button hands the dialog to the caller's DialogCallBack. The
 * update button starts an OkDownload of the APK into Const.DATA_PATH + "/apk/" and then dismisses
 * the dialog, with progress reported through ApkDownLoadListener. A single shared instance comes
 * from getInstance, and each showDialog call builds a new Dialog and rebinds the view fields to
 * it.
 */
package com.qualarex.brucezh.lawyerenterprise.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.application.ApkDownLoadListener;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.response.VersionRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;

import java.io.File;
import java.util.List;

public class UpdateDialog {

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static UpdateDialog instance = null;//单例
    /**
     * These view fields are overwritten on each showDialog call, so they refer to the most
     * recently shown dialog.
     */
    private TextView tvVersion, tvUpdateContent;
    private Button bnNext, bnUpdate;
    private List<VersionRes.VersionDetailsBean> listData;

    private UpdateDialog() {
    }

    public interface DialogCallBack {
        void cancel(Dialog mDialog);
    }

    public interface CancelCallBack {
        void cancel(Dialog mDialog);
    }

    public static UpdateDialog getInstance() {
        if (instance == null) {
            instance = new UpdateDialog();
        }
        return instance;
    }

    public void showDialog(final Activity context, final VersionRes versionRes, final DialogCallBack callBack) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.update_item, null);

        dialog.setContentView(view);
        // Touches outside do not close the dialog, so the user closes it with one of the buttons
        // or the back key.
        dialog.setCanceledOnTouchOutside(false);

        tvVersion = view.findViewById(R.id.tv_update_version);
        tvUpdateContent = view.findViewById(R.id.tv_update_content);
        bnNext = view.findViewById(R.id.bn_update_next);
        bnUpdate = view.findViewById(R.id.bn_update_now);

        // An empty edition leaves the version view as the layout inflated it.
        if (!TextUtils.isEmpty(versionRes.getEdition())) {
            tvVersion.setText(versionRes.getEdition());
        }

        listData = versionRes.getVersionDetails();
        StringBuffer sbUpdate = new StringBuffer();
        // The null check sits in the loop condition, so a missing details list yields empty
        // content. Example: notes A and B give "A\nB\n".
        for (int i = 0; listData != null && i < listData.size(); i++) {
            VersionRes.VersionDetailsBean versionBean = listData.get(i);
            sbUpdate.append(versionBean.getContent() + "\n");
        }
        tvUpdateContent.setText(sbUpdate.toString());

        //取消
        bnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open unless the callback dismisses it.
                callBack.cancel(dialog);
            }
        });

        //更新(立即更新)
        bnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Update
                if (!TextUtils.isEmpty(versionRes.getUrl())) {
                    ToastUtil.shortToast(context, "软件下载中...");

                    // The file name is the last segment after splitting the url on slashes.
                    // Example: a url ending in /app.apk is saved as Const.DATA_PATH +
                    // "/apk/app.apk".
                    String targetFolder = Const.DATA_PATH + "/apk/";
                    String apkUrl = versionRes.getUrl();
                    String[] urlArray = apkUrl.split("/");

                    //设置文件保存的文件夹
                    OkDownload.getInstance().setFolder(targetFolder);
                    // An existing file with that name is deleted first, so the new download does
                    // not meet an older copy.
                    File file = new File(targetFolder + urlArray[urlArray.length - 1]);
                    if (file.exists()) {
                        file.delete();
                    }

                    OkDownload.getInstance().getThreadPool().setCorePoolSize(3);

                    GetRequest<File> request = OkGo.get(apkUrl);
                    // save() records the task with OkDownload, register attaches the listener that
                    // reports progress, and start begins the transfer.
                    OkDownload.request("lqtx", request)
                            .save()
                            .register(new ApkDownLoadListener(context))
                            .start();

                    dialog.dismiss();

                } else {

                    // With no download url, the update button behaves like the later button.
                    callBack.cancel(dialog);
                }
            }
        });

        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Wrap-content sizing lets the inflated layout, not the theme, decide the dialog size.
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        dialog.show();
    }
}
