/*
 * Binds the annotated fields of SelectLawHelpActivity to their views by id, and routes clicks on
 * the back, search and category views to its onViewClicked through debouncing listeners. The
 * clickable views are kept in fields so that unbind can detach their listeners and clear every
 * bound field; unbind may run only once.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

/**
 * 选择法律援助界面的视图绑定
 */
public class SelectLawHelpActivity_ViewBinding implements Unbinder {
  private SelectLawHelpActivity target;

  /**
   * Held only so that unbind can remove the click listener attached to this view.
   */
  private View backView;

  private View searchView;

  private View categoryView;

  @UiThread
  public SelectLawHelpActivity_ViewBinding(SelectLawHelpActivity target) {
    // Looks the views up under the decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectLawHelpActivity_ViewBinding(final SelectLawHelpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so a missing
    // view shows up at bind time rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.iv_select_law_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_select_law_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener collapses a burst of quick clicks into one call to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_select_law_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_select_law_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_select_law_search, "field 'ivSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_law_category, "field 'tvCategory' and method 'onViewClicked'");
    target.tvCategory = Utils.castView(view, R.id.tv_select_law_category, "field 'tvCategory'", TextView.class);
    categoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvLawSearch = Utils.findRequiredViewAsType(source, R.id.lv_select_law_search, "field 'lvLawSearch'", ListView.class);
    target.ptr = Utils.findRequiredViewAsType(source, R.id.ptr_law_search, "field 'ptr'", PtrClassicLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLawHelpActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etContent = null;
    target.ivSearch = null;
    target.tvCategory = null;
    target.lvLawSearch = null;
    target.ptr = null;

    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    categoryView.setOnClickListener(null);
    categoryView = null;
  }
}
