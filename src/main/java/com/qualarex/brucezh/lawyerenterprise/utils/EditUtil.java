package com.qualarex.brucezh.lawyerenterprise.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框工具
 */
public class EditUtil {

    /**
     * True when v is an EditText and the touch lies outside it, so the keyboard can be hidden.
     * A touch on the focused EditText itself, or any other focused view, returns false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }
}
