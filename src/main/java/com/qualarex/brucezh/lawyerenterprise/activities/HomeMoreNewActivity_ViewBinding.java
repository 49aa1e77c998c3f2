/*
 * Assigns HomeMoreNewActivity's list view and refresh layout from the view tree by id, and nulls
 * them on unbind. The single-argument constructor searches the activity's decor view. Missing or
 * mistyped views make the lookup fail.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

public class HomeMoreNewActivity_ViewBinding implements Unbinder {
  private HomeMoreNewActivity target;

  @UiThread
  public HomeMoreNewActivity_ViewBinding(HomeMoreNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeMoreNewActivity_ViewBinding(HomeMoreNewActivity target, View source) {
    this.target = target;

    target.lvNew = Utils.findRequiredViewAsType(source, R.id.lv_home_more_new, "field 'lvNew'", ListView.class);
    // Uses the same refresh-layout id, ptr_home_more_hp, as the consultation screen.
    target.ptrNewHp = Utils.findRequiredViewAsType(source, R.id.ptr_home_more_hp, "field 'ptrNewHp'", PtrClassicLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMoreNewActivity target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNew = null;
    target.ptrNewHp = null;
  }
}
