package com.qualarex.brucezh.lawyerenterprise.utils.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.qualarex.brucezh.lawyerenterprise.constant.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 外部存储
 */
public class SDCardHelper {

    /**
     * The external storage root. Both Const classes read it while they load.
     */
    public static String getSDCardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Writes bmp as a JPEG to dir/fileName, making dir if needed and replacing an older file.
     * A failed write is only logged.
     */
    public static void saveBitmapSDCard(String dir, String fileName, Bitmap bmp) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes sure Const.DATA_PATH exists and returns the Uri of the camera file in it
     * (Const.CROP_NAME).
     */
    public static Uri buildUri(Activity activity) {
        File folder = new File(Const.DATA_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return Uri.fromFile(new File(folder, Const.CROP_NAME));
    }
}
