/*
 * Reacts to an APK download run by OkServer. Start and progress are ignored, an error shows a
 * short toast, and a finished file goes to the system installer through a view intent typed with
 * the APK MIME type.
 */
package com.qualarex.brucezh.lawyerenterprise.application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;

import java.io.File;

/**
 * 安装包下载监听：下载完成后交给系统安装
 */
public class ApkDownLoadListener extends DownloadListener {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Context mContext;

    public ApkDownLoadListener(Context context) {
        // The tag names this listener among the download task's listeners.
        super("ApkDownLoadListener");
        // The application context is kept so the listener can still start the installer after the
        // screen that began the download has closed.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onError(Progress progress) {
        ToastUtil.shortToast(mContext, "软件下载失败");
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
        // Required when an activity is started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
