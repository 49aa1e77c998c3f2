// Stand-in for OkServer's DownloadTask: downloads one url into a file with okhttp3, telling its listeners on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike the library's task, this one has no pause, remove or status.
 */
public class DownloadTask {

    private static final int START = 0;
    private static final int PROGRESS = 1;
    private static final int ERROR = 2;
    private static final int FINISH = 3;

    private final Request<File, ? extends Request> request;
    private final DownloadThreadPool threadPool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final Progress progress = new Progress();
    private boolean running;

    public DownloadTask(String tag, Request<File, ? extends Request> request, String folder,
                        DownloadThreadPool threadPool) {
        this.request = request;
        this.threadPool = threadPool;
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = folder;
        String[] parts = request.getUrl().split("/");
        // The file name is the url's text after its last slash, where the library can also take it
        // from the response headers.
        progress.fileName = parts[parts.length - 1];
        progress.filePath = new File(folder, progress.fileName).getPath();
    }

    /** Tasks live in memory only: nothing to store. */
    public DownloadTask save() {
        return this;
    }

    /** One listener per tag: a listener with a known tag replaces the earlier one. */
    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    /** Downloads the file afresh, unless a download of this task is already running. */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // Progress starts at zero and the file is rewritten from its start; the library resumes a
        // partial file with a range request.
        progress.fraction = 0;
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.exception = null;
        post(START, null);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        File file = new File(progress.filePath);
        try {
            Response response = OkGo.getOkHttpClient().newCall(request.generateRequest()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("download failed, response code: " + response.code());
                }
                ResponseBody body = response.body();
                progress.totalSize = body.contentLength();
                File folder = file.getParentFile();
                if (folder != null && !folder.exists() && !folder.mkdirs()) {
                    throw new IOException("can not create folder " + folder);
                }
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long lastPost = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress.currentSize += n;
                        if (progress.totalSize > 0) {
                            progress.fraction = progress.currentSize / (float) progress.totalSize;
                        }
                        long now = System.currentTimeMillis();
                        if (now - lastPost >= 200) {
                            lastPost = now;
                            post(PROGRESS, null);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            progress.fraction = 1;
            post(PROGRESS, null);
            finish(FINISH, file);
        } catch (Exception e) {
            progress.exception = e;
            finish(ERROR, null);
        }
    }

    private synchronized void finish(int what, File file) {
        running = false;
        post(what, file);
    }

    private void post(final int what, final File file) {
        final List<DownloadListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.values());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    switch (what) {
                        case START:
                            listener.onStart(progress);
                            break;
                        case PROGRESS:
                            listener.onProgress(progress);
                            break;
                        case ERROR:
                            listener.onError(progress);
                            break;
                        case FINISH:
                            listener.onFinish(file, progress);
                            break;
                    }
                }
            }
        });
    }
}
