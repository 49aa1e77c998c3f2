// Stand-in for OkGo's Progress: where a download goes and how far it has come.
package com.lzy.okgo.model;

public class Progress {

    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    /** 0..1 */
    public float fraction;
    /** -1 while the length is unknown */
    public long totalSize = -1;
    public long currentSize;
    public Throwable exception;
}
