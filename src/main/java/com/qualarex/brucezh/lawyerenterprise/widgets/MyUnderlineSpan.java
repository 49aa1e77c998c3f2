package com.qualarex.brucezh.lawyerenterprise.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qualarex.brucezh.lawyerenterprise.R;

/**
 * 文字链接样式：主题蓝色加下划线。
 * The callers (RegisterActivity, ModifyPwdActivity) also give the TextView its own click listener,
 * which opens the target screen, so onClick here does nothing; opening it here too would start
 * the screen twice.
 */
public class MyUnderlineSpan extends ClickableSpan {

    private Context context;

    /**
     * text is the TextView's whole text as the callers pass it; the span needs only the context.
     */
    public MyUnderlineSpan(Context context, String text) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.title_bar));
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
    }
}
