package com.qualarex.brucezh.lawyerenterprise.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.qualarex.brucezh.lawyerenterprise.constant.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * Decodes the picture at srcPath and writes it again as a JPEG of the given quality to
     * Const.DATA_PATH + fileName, replacing a file of that name. A picture that cannot be read
     * or written is only logged.
     */
    public static void saveImage(String srcPath, String fileName, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return;
        }
        File dir = new File(Const.DATA_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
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
     * 缩放图片到指定宽高
     */
    public static Bitmap zoom(Bitmap src, int w, int h) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) w / src.getWidth(), (float) h / src.getHeight());
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
