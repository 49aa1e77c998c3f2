/*
 * Connects HomeMoreConsultActivity's list and refresh layout to views found by id, and clears both
 * fields on unbind. The one-argument constructor searches the activity's decor view, while the
 * two-argument form searches any root it is given. findRequiredViewAsType fails when a view is
 * missing or has the wrong type.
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

/**
 * <p>
 * 更多 - 最新咨询
 */

public class HomeMoreConsultActivity_ViewBinding implements Unbinder {
  private HomeMoreConsultActivity target;

  @UiThread
  public HomeMoreConsultActivity_ViewBinding(HomeMoreConsultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeMoreConsultActivity_ViewBinding(HomeMoreConsultActivity target, View source) {
    this.target = target;

    target.lvMoreMicro = Utils.findRequiredViewAsType(source, R.id.lv_home_more_micro, "field 'lvMoreMicro'", ListView.class);
    target.ptrMoreHp = Utils.findRequiredViewAsType(source, R.id.ptr_home_more_hp, "field 'ptrMoreHp'", PtrClassicLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMoreConsultActivity target = this.target;
    // Unbinding works only once: target is nulled here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMoreMicro = null;
    target.ptrMoreHp = null;
  }
}
