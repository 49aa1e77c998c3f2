/*
 * Binds the views of AddLawHelpActivity's layout into the activity's fields and sends clicks on
 * six of them to the activity's single onViewClicked method. The constructor runs every lookup at
 * once, so it fails early if the layout lacks any of the expected ids. unbind undoes the work: it
 * clears the activity's fields, then detaches the listeners through the views this class kept for
 * that purpose. unbind may run only once per binding, because the target reference doubles as the
 * "still bound" flag.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;

public class AddLawHelpActivity_ViewBinding implements Unbinder {
  /**
   * Set only by the constructor and nulled by unbind, so a null value means the bindings are
   * already cleared.
   */
  private AddLawHelpActivity target;

  /**
   * The views that got click listeners are kept here so unbind can still reach them after it has
   * nulled the activity's fields.
   */
  private View tvAnnexPicView;
  private View tvAnnexVoiceView;
  private View tvAnnexVideoView;
  private View tvAnnexOcrView;
  private View btnReleaseView;
  private View tvLawItemDefineView;

  @UiThread
  public AddLawHelpActivity_ViewBinding(AddLawHelpActivity target) {
    // Searches the whole window from the decor view, so it must run after the activity has called
    // setContentView, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddLawHelpActivity_ViewBinding(final AddLawHelpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and puts this description in the message,
    // which names both the field and the click method that depend on the view.
    view = Utils.findRequiredView(source, R.id.tv_annex_pic, "field 'tvAnnexPic' and method 'onViewClicked'");
    target.tvAnnexPic = Utils.castView(view, R.id.tv_annex_pic, "field 'tvAnnexPic'", TextView.class);
    tvAnnexPicView = view;
    // All six clickable views share one handler on the activity, which must tell them apart by
    // view id. The debouncing listener drops extra clicks that arrive in quick succession, for
    // example a double tap.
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
    // Views without click handling are looked up and cast in one step, and no extra reference is
    // kept, because unbind has no listener to remove from them.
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
    target.ivLawItemIcon = Utils.findRequiredViewAsType(source, R.id.iv_law_item_icon, "field 'ivLawItemIcon'", ImageView.class);
    target.tvLawItemName = Utils.findRequiredViewAsType(source, R.id.tv_law_item_name, "field 'tvLawItemName'", TextView.class);
    target.tvLawItemFirm = Utils.findRequiredViewAsType(source, R.id.tv_law_item_firm, "field 'tvLawItemFirm'", TextView.class);
    target.tvLawItemAddress = Utils.findRequiredViewAsType(source, R.id.tv_law_item_address, "field 'tvLawItemAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_law_item_define, "field 'tvLawItemDefine' and method 'onViewClicked'");
    target.tvLawItemDefine = Utils.castView(view, R.id.tv_law_item_define, "field 'tvLawItemDefine'", TextView.class);
    tvLawItemDefineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Kept as a plain View with no cast, so the included layout can have any root type.
    target.includeLawInfo = Utils.findRequiredView(source, R.id.include_law_info, "field 'includeLawInfo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLawHelpActivity target = this.target;
    // A second call fails loudly rather than passing silently, which exposes double-unbind
    // mistakes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its link to the activity before clearing anything else, so this object no
    // longer holds the activity alive.
    this.target = null;

    target.tvAnnexPic = null;
    target.tvAnnexVoice = null;
    target.tvAnnexVideo = null;
    target.tvAnnexOcr = null;
    target.etAddConsultTitle = null;
    target.etDetail = null;
    target.gridView = null;
    target.btnRelease = null;
    target.ivLawItemIcon = null;
    target.tvLawItemName = null;
    target.tvLawItemFirm = null;
    target.tvLawItemAddress = null;
    target.tvLawItemDefine = null;
    target.includeLawInfo = null;

    // Removing the listeners matters because each anonymous listener captures the activity. Left
    // in place, they would keep it reachable through the views.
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
    tvLawItemDefineView.setOnClickListener(null);
    tvLawItemDefineView = null;
  }
}
