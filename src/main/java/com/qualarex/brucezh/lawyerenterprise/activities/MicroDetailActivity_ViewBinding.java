/*
 * Binds MicroDetailActivity's five view fields to their layout ids when ButterKnife.bind runs in
 * onCreate, and nulls them again in unbind.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.utils.video.LandLayoutVideo;

public class MicroDetailActivity_ViewBinding implements Unbinder {
  private MicroDetailActivity target;

  /**
   * Uses the window's decor view as the lookup root, so setContentView must already have run.
   */
  @UiThread
  public MicroDetailActivity_ViewBinding(MicroDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MicroDetailActivity_ViewBinding(MicroDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_micro_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_micro_time, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_micro_content, "field 'tvContent'", TextView.class);
    target.detailPlayer = Utils.findRequiredViewAsType(source, R.id.llv_detail_player, "field 'detailPlayer'", LandLayoutVideo.class);
    target.srlMicro = Utils.findRequiredViewAsType(source, R.id.srl_micro_info, "field 'srlMicro'", ScrollView.class);
  }

  /**
   * Nulls the target and every bound field; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MicroDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.tvContent = null;
    target.detailPlayer = null;
    target.srlMicro = null;
  }
}
