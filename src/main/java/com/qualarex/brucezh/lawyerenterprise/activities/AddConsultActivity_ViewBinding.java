/*
 * Connects AddConsultActivity's annotated fields to the views of its layout and routes clicks from
 * the four attachment entries and the publish button to onViewClicked. The constructor looks up
 * each view, and unbind later clears the fields and listeners. The single-argument constructor
 * searches the activity's decor view, so setContentView must already have run.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;

public class AddConsultActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as spent.
   */
  private AddConsultActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View tvAnnexPicView;

  private View tvAnnexVoiceView;

  private View tvAnnexVideoView;

  private View tvAnnexOcrView;

  private View btnReleaseView;

  @UiThread
  public AddConsultActivity_ViewBinding(AddConsultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddConsultActivity_ViewBinding(final AddConsultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id; castView then
    // checks that the view has the expected type.
    view = Utils.findRequiredView(source, R.id.tv_annex_pic, "field 'tvAnnexPic' and method 'onViewClicked'");
    target.tvAnnexPic = Utils.castView(view, R.id.tv_annex_pic, "field 'tvAnnexPic'", TextView.class);
    tvAnnexPicView = view;
    // The debouncing listener ignores a click that follows another too closely, then passes the
    // view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_annex_voice, "field 'tvAnnexVoice' and method 'onViewClicked'");
    target.tvAnnexVoice = Utils.castView(view, R.id.tv_annex_voice, "field 'tvAnnexVoice'", TextView.class);
    tvAnnexVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_annex_video, "field 'tvAnnexVideo' and method 'onViewClicked'");
    target.tvAnnexVideo = Utils.castView(view, R.id.tv_annex_video, "field 'tvAnnexVideo'", TextView.class);
    tvAnnexVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_annex_ocr, "field 'tvAnnexOcr' and method 'onViewClicked'");
    target.tvAnnexOcr = Utils.castView(view, R.id.tv_annex_ocr, "field 'tvAnnexOcr'", TextView.class);
    tvAnnexOcrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step.
    target.etAddConsultTitle = Utils.findRequiredViewAsType(source, R.id.et_add_consult_title, "field 'etAddConsultTitle'", EditText.class);
    target.etDetail = Utils.findRequiredViewAsType(source, R.id.et_add_consult_content, "field 'etDetail'", EditText.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview_add_consult, "field 'gridView'", GridViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_consult_release, "field 'btnRelease' and method 'onViewClicked'");
    target.btnRelease = Utils.castView(view, R.id.btn_add_consult_release, "field 'btnRelease'", Button.class);
    btnReleaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.includeLawInfo = Utils.findRequiredView(source, R.id.include_law_info, "field 'includeLawInfo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddConsultActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAnnexPic = null;
    target.tvAnnexVoice = null;
    target.tvAnnexVideo = null;
    target.tvAnnexOcr = null;
    target.etAddConsultTitle = null;
    target.etDetail = null;
    target.gridView = null;
    target.btnRelease = null;
    target.includeLawInfo = null;

    // Detaching the listeners drops their references to the activity.
    tvAnnexPicView.setOnClickListener(null);
    tvAnnexPicView = null;
    tvAnnexVoiceView.setOnClickListener(null);
    tvAnnexVoiceView = null;
    tvAnnexVideoView.setOnClickListener(null);
    tvAnnexVideoView = null;
    tvAnnexOcrView.setOnClickListener(null);
    tvAnnexOcrView = null;
    btnReleaseView.setOnClickListener(null);
    btnReleaseView = null;
  }
}
