package com.qualarex.brucezh.lawyerenterprise.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UtilDisplay {

    /**
     * dp to px at the screen density, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
