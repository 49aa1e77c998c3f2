package com.qualarex.brucezh.lawyerenterprise.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualarex.brucezh.lawyerenterprise.R;

/**
 * 图片加载
 */
public class GlideUtil {

    /**
     * Loads the image at url into view, showing default_img while it loads and if it fails.
     * No fade, so round image views take the picture as it is.
     */
    public static void displayUrl(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .dontAnimate()
                .into(view);
    }
}
