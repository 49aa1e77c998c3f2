/*
 * Binds the views of the NewDetailActivity layout into the activity's fields with Butter Knife,
 * sends clicks on four image views to the activity's onViewClicked, and undoes all of this in
 * unbind. The constructor looks up each required view by resource id under a source view and casts
 * it to the field's type. Utils raises an error that names the field if the view is missing or has
 * the wrong type. The four clickable views are also kept here so that unbind can detach their
 * listeners. unbind is meant to run once; a second call throws.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;

public class NewDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets it to null, and that is how a repeated unbind
   * is detected.
   */
  private NewDetailActivity target;

  /**
   * Clickable views are kept only so that unbind can remove their listeners. The other bound views
   * get no listener.
   */
  private View zanView;
  private View commentPicView;
  private View deletePicView;
  private View commentSendView;

  @UiThread
  public NewDetailActivity_ViewBinding(NewDetailActivity target) {
    // Searches the whole window hierarchy, so the activity must already have called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewDetailActivity_ViewBinding(final NewDetailActivity target, View source) {
    this.target = target;

    View view;
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_new_detail_banner, "field 'ivBanner'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_new_detail_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_new_detail_content, "field 'tvContent'", TextView.class);
    target.tvZanCount = Utils.findRequiredViewAsType(source, R.id.tv_new_details_zan_count, "field 'tvZanCount'", TextView.class);
    // The description names both the field and the click method, so an error for a missing view
    // points at both uses.
    view = Utils.findRequiredView(source, R.id.im_new_details_zan, "field 'ivZan' and method 'onViewClicked'");
    target.ivZan = Utils.castView(view, R.id.im_new_details_zan, "field 'ivZan'", ImageView.class);
    zanView = view;
    // Butter Knife's debouncing listener filters out rapid repeated clicks before it calls
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share this one handler, so onViewClicked has to tell them apart
        // by the view it receives.
        target.onViewClicked(p0);
      }
    });
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_new_details_comment, "field 'ivComment'", ImageView.class);
    target.ivPicLikePeople = Utils.findRequiredViewAsType(source, R.id.iv_pic_like_people, "field 'ivPicLikePeople'", ImageView.class);
    target.tvLikePeople = Utils.findRequiredViewAsType(source, R.id.tv_new_detail_like_people, "field 'tvLikePeople'", TextView.class);
    target.lvComment = Utils.findRequiredViewAsType(source, R.id.lv_new_detail_comment, "field 'lvComment'", ListViewForScrollView.class);
    target.etCommentContent = Utils.findRequiredViewAsType(source, R.id.et_new_detail_comment_content, "field 'etCommentContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_new_detail_comment_pic, "field 'ivCommentPic' and method 'onViewClicked'");
    target.ivCommentPic = Utils.castView(view, R.id.iv_new_detail_comment_pic, "field 'ivCommentPic'", ImageView.class);
    commentPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_pic, "field 'ivDeletePic' and method 'onViewClicked'");
    target.ivDeletePic = Utils.castView(view, R.id.iv_delete_pic, "field 'ivDeletePic'", ImageView.class);
    deletePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_new_detail_comment_send, "field 'ivCommentSend' and method 'onViewClicked'");
    target.ivCommentSend = Utils.castView(view, R.id.iv_new_detail_comment_send, "field 'ivCommentSend'", ImageView.class);
    commentSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDetailActivity target = this.target;
    // Reading target and then clearing it first makes a second unbind fail at once instead of
    // clearing everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views once the binding is
    // released.
    target.ivBanner = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvZanCount = null;
    target.ivZan = null;
    target.ivComment = null;
    target.ivPicLikePeople = null;
    target.tvLikePeople = null;
    target.lvComment = null;
    target.etCommentContent = null;
    target.ivCommentPic = null;
    target.ivDeletePic = null;
    target.ivCommentSend = null;

    // Removing each listener releases the anonymous listener, which holds a reference to the
    // activity.
    zanView.setOnClickListener(null);
    zanView = null;
    commentPicView.setOnClickListener(null);
    commentPicView = null;
    deletePicView.setOnClickListener(null);
    deletePicView = null;
    commentSendView.setOnClickListener(null);
    commentSendView = null;
  }
}
