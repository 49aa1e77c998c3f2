/*
 * Binds the three views of a HomeNewAdapter row to its ViewHolder fields and clears them again on
 * unbind.
 */
package com.qualarex.brucezh.lawyerenterprise.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;

public class HomeNewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeNewAdapter.ViewHolder target;

  @UiThread
  public HomeNewAdapter$ViewHolder_ViewBinding(HomeNewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name in its message when the id is missing or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.ivInfoItemImage = Utils.findRequiredViewAsType(source, R.id.iv_info_item_image, "field 'ivInfoItemImage'", ImageView.class);
    target.tvInfoItemBriefly = Utils.findRequiredViewAsType(source, R.id.tv_info_item_briefly, "field 'tvInfoItemBriefly'", TextView.class);
    target.tvInfoItemTime = Utils.findRequiredViewAsType(source, R.id.tv_info_item_time, "field 'tvInfoItemTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivInfoItemImage = null;
    target.tvInfoItemBriefly = null;
    target.tvInfoItemTime = null;
  }
}
