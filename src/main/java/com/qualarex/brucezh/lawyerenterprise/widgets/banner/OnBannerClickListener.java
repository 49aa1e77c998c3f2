/*
 * Callback invoked with the position of the clicked banner item.
 */
package com.qualarex.brucezh.lawyerenterprise.widgets.banner;

/**
* 轮播图点击的监听回调
*/

public interface OnBannerClickListener {
	void OnBannerClick(int position);
}
