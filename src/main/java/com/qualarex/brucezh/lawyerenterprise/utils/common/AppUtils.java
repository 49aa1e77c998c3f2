package com.qualarex.brucezh.lawyerenterprise.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.qualarex.brucezh.lawyerenterprise.utils.DateTimeUtil;

import java.util.UUID;

/**
 * 应用通用工具
 */
public class AppUtils {

    /**
     * Paints the status bar with the colour resource. Before Lollipop the bar keeps its colour.
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }

    /**
     * A new random id ("xxxxxxxx-xxxx-…", with dashes) for a record made on this device.
     */
    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A server date shown as "yyyy-MM-dd HH:mm:ss"; see DateTimeUtil.getDateTime.
     */
    public static String getDateTime(String serverDate) {
        return DateTimeUtil.getDateTime(serverDate);
    }

    /**
     * The app's versionName, or "" if the package cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
