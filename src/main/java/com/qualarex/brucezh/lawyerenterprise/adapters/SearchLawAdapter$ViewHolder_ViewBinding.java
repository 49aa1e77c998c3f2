/*
 * Wires a SearchLawAdapter.ViewHolder to its row view and later detaches it. The constructor looks
 * up five views in the given row by id and stores each one in the holder's matching field. The
 * description string passed to findRequiredViewAsType names the field when a view is absent or of
 * the wrong type. unbind then nulls the same five fields and drops the holder.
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

public class SearchLawAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchLawAdapter.ViewHolder target;

  @UiThread
  public SearchLawAdapter$ViewHolder_ViewBinding(SearchLawAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivLawItemIcon = Utils.findRequiredViewAsType(source, R.id.iv_law_item_icon, "field 'ivLawItemIcon'", ImageView.class);
    target.tvLawItemName = Utils.findRequiredViewAsType(source, R.id.tv_law_item_name, "field 'tvLawItemName'", TextView.class);
    target.tvLawItemFirm = Utils.findRequiredViewAsType(source, R.id.tv_law_item_firm, "field 'tvLawItemFirm'", TextView.class);
    target.tvLawItemAddress = Utils.findRequiredViewAsType(source, R.id.tv_law_item_address, "field 'tvLawItemAddress'", TextView.class);
    target.tvLawItemDefine = Utils.findRequiredViewAsType(source, R.id.tv_law_item_define, "field 'tvLawItemDefine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLawAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLawItemIcon = null;
    target.tvLawItemName = null;
    target.tvLawItemFirm = null;
    target.tvLawItemAddress = null;
    target.tvLawItemDefine = null;
  }
}
