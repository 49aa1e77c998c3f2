/*
 * Contract for a pluggable image loader: createImageView builds a view of type T, and displayImage
 * loads an image from a path of any type into such a view.
 */
package com.qualarex.brucezh.lawyerenterprise.widgets.banner;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * 使用图片加载类的时候，需要实现这个接口，同时传一个<Object,ImageView>
 * eg :public class HolderCreator implements ImageLoaderInterface<ImageView>{}
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {
	void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
