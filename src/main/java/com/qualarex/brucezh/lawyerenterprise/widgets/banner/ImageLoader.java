package com.qualarex.brucezh.lawyerenterprise.widgets.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图的图片加载：子类只需实现 displayImage，每页是一个铺满的 ImageView
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
