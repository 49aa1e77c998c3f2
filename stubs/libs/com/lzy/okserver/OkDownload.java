// Stand-in for OkServer's OkDownload: keeps download tasks by tag, and the folder new tasks write into.
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The folder of the tasks made from now on. */
    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    /** The task known by this tag, or a new one downloading the request into the folder. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        synchronized (INSTANCE.tasks) {
            DownloadTask task = INSTANCE.tasks.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request, INSTANCE.folder, INSTANCE.threadPool);
                INSTANCE.tasks.put(tag, task);
            }
            return task;
        }
    }
}
