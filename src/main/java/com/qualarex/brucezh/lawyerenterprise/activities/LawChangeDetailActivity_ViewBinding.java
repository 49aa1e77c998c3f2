/*
 * Connects the views of a LawChangeDetailActivity layout to that activity's fields and sends
 * clicks on the lawyer row and the commit button to target.onViewClicked. The constructor looks up
 * each view by id under source, and the required lookups throw if a view is missing or has the
 * wrong type. unbind undoes all of this and can run only once per binding.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.widgets.CircleImageView;

public class LawChangeDetailActivity_ViewBinding implements Unbinder {
  private LawChangeDetailActivity target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View clickableLawyerLayout;

  private View clickableCommitButton;

  @UiThread
  public LawChangeDetailActivity_ViewBinding(LawChangeDetailActivity target) {
    // With no source given, ids are searched under the window's decor view, so the whole activity
    // layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LawChangeDetailActivity_ViewBinding(final LawChangeDetailActivity target, View source) {
    this.target = target;

    View view;
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.im_repulse_detail_lawyer_image, "field 'ivIcon'", CircleImageView.class);
    target.tvlLawName = Utils.findRequiredViewAsType(source, R.id.tv_repulse_detail_lawyer_name, "field 'tvlLawName'", TextView.class);
    target.tvLawSpecialty = Utils.findRequiredViewAsType(source, R.id.tv_repulse_detail_lawyer_specialty, "field 'tvLawSpecialty'", TextView.class);
    // The same view is used both for the field cast below and for the click listener.
    view = Utils.findRequiredView(source, R.id.ll_repulse_detail_lawyer, "field 'llRepulseDetailLawyer' and method 'onViewClicked'");
    target.llRepulseDetailLawyer = Utils.castView(view, R.id.ll_repulse_detail_lawyer, "field 'llRepulseDetailLawyer'", LinearLayout.class);
    clickableLawyerLayout = view;
    // The debouncing listener suppresses rapid repeated clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clickable views call this one method, so onViewClicked must tell them apart by the
        // view it receives.
        target.onViewClicked(p0);
      }
    });
    target.etLawRepulseContent = Utils.findRequiredViewAsType(source, R.id.et_law_repulse_content, "field 'etLawRepulseContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_law_repulse_commit, "field 'btnLawRepulseCommit' and method 'onViewClicked'");
    target.btnLawRepulseCommit = Utils.castView(view, R.id.btn_law_repulse_commit, "field 'btnLawRepulseCommit'", Button.class);
    clickableCommitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTextCount = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tvTextCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LawChangeDetailActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing the
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvlLawName = null;
    target.tvLawSpecialty = null;
    target.llRepulseDetailLawyer = null;
    target.etLawRepulseContent = null;
    target.btnLawRepulseCommit = null;
    target.tvTextCount = null;

    // Removing the listeners drops the anonymous listeners' reference to the cleared target.
    clickableLawyerLayout.setOnClickListener(null);
    clickableLawyerLayout = null;
    clickableCommitButton.setOnClickListener(null);
    clickableCommitButton = null;
  }
}
