/*
 * Measures and clears folders by walking them recursively: getCacheSize adds up file lengths under
 * a folder and formats the total in 1024-based units, while cleanInternalCache deletes the
 * contents of the app's internal cache folder, deepest entries first.
 */
package com.qualarex.brucezh.lawyerenterprise.utils.common;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小和清理
 */
public class DataCleanManager {

    /**
     * The size of everything under dir as text: "0B", "512B", "1.2KB", "3.45MB", "1.01GB".
     */
    public static String getCacheSize(File dir) throws Exception {
        return getFormatSize(getFolderSize(dir));
    }

    /**
     * Deletes everything inside the app's internal cache folder; the folder itself stays.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        // A null or missing path measures as zero.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or when access is denied; that subtree then adds
        // nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A folder is emptied before its own delete, since File.delete cannot remove a
                // folder that still has entries; a failed delete is ignored.
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }

    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB; for example, 3,620,000
        // bytes gives 3535.16 KB, then 3.4523 MB, which rounds to 3.45MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // stripTrailingZeros drops empty decimals, so 1536 bytes shows as 1.5KB rather than
        // 1.50KB, and 2048 bytes as 2KB.
        BigDecimal result = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return result.toPlainString() + units[unit];
    }
}
