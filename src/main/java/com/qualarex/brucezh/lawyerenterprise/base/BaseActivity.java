/*
 * Gives every screen that extends it a shared frame. onCreate installs activity_base, which holds
 * a title bar and a content container, then looks up the title bar views into fields. The
 * overridden setContentView methods put a subclass's layout inside that container instead of
 * replacing the window content, so a subclass must call super.onCreate before setContentView.
 * onCreate also locks portrait, colours the status bar, creates an AppAction tied to this activity
 * and registers the activity with AppManager. The remaining methods expose the title bar views and
 * toggle their visibility.
 */
package com.qualarex.brucezh.lawyerenterprise.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.network.AppAction;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppManager;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Set to this activity in onCreate; null before that.
     */
    protected Context mContext;
    /**
     * Parent for all subclass content; it is found in onCreate, so calling setContentView earlier
     * throws a NullPointerException.
     */
    private FrameLayout layoutContainer;

    private RelativeLayout baseTitleLayout;
    private TextView baseLeft;
    private TextView baseRight;
    private TextView baseTitle;
    private ImageView ivRight;

    private LinearLayout llLeft;
    private LinearLayout llRight;

    protected AppAction appAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class's own setContentView adds into
        // layoutContainer, which only exists once this layout is inflated.
        super.setContentView(R.layout.activity_base);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏

        AppUtils.setStatusBarColor(this,R.color.title_bar);
        mContext = this;
        appAction = new AppAction(this);
        // 将当前actvity添加到栈中
        AppManager.getAppManager().addActivity(this);

        // These lookups only succeed after activity_base is set above; a field stays null if its
        // id is absent from that layout.
        baseLeft = super.findViewById(R.id.tv_base_title_left);
        baseRight = super.findViewById(R.id.tv_base_title_right);
        baseTitle = super.findViewById(R.id.tv_base_title);
        llLeft = super.findViewById(R.id.ll_base_title_left);
        llRight = super.findViewById(R.id.ll_base_title_right);
        layoutContainer = super.findViewById(R.id.layout_container);
        baseTitleLayout = super.findViewById(R.id.rl_base_title);
        ivRight = super.findViewById(R.id.iv_title_right);
    }

    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        // Each call adds another child, so calling setContentView twice stacks both layouts in the
        // container instead of replacing the first.
        layoutContainer.addView(view, lp);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root drops the layout params of the resource's root view; the
        // match-parent params from setContentView(View) are used instead.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    // 不调用 super，不保存实例状态
    @Override
    protected void onSaveInstanceState(Bundle outState) { }

    /**
     * Default handler closes the activity; the View parameter matches the signature an XML onClick
     * attribute needs.
     */
    public void onLeftClick(View view) {
        finish();
    }

    /**
     * Empty hook that subclasses override.
     */
    public void onTvLeftClick(View view) {

    }

    public void onRightClick(View v) {
    }

    public RelativeLayout getBaseTitleLayout() {
        return baseTitleLayout;
    }

    /**
     * Replaces only the stored reference; the view in the layout is unchanged, but later calls
     * such as setBaseTitleVisible act on the new object.
     */
    public void setBaseTitleLayout(RelativeLayout baseTitleLayout) {
        this.baseTitleLayout = baseTitleLayout;
    }


    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setBaseTitleVisible(int visibility) {
        baseTitleLayout.setVisibility(visibility);
    }

    public void setTextLeftVisible(int visibility) {
        baseLeft.setVisibility(visibility);
    }

    public void setTextRightVisible(int visibility) {
        baseRight.setVisibility(visibility);
    }

    /**
     * Toggles the whole left LinearLayout, not just the baseLeft text view.
     */
    public void setImgLeftVisible(int visibility) {
        llLeft.setVisibility(visibility);
    }

    public void setImgRightVisible(int visibility) {
        llRight.setVisibility(visibility);
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string resource and routes it to the String overload, so the text lands in
        // baseTitle rather than the framework's window title.
        setTitle(getString(resId));
    }

    public void setTitle(String title) {
        baseTitle.setText(title);
    }

    public TextView getBaseLeft() {
        return baseLeft;
    }

    public void setBaseLeft(TextView baseLeft) {
        this.baseLeft = baseLeft;
    }

    public TextView getBaseRight() {
        return baseRight;
    }

    public void setBaseRight(TextView baseRight) {
        this.baseRight = baseRight;
    }

    public TextView getBaseTitle() {
        return baseTitle;
    }

    public void setBaseTitle(TextView baseTitle) {
        this.baseTitle = baseTitle;
    }

    public LinearLayout getLlLeft() {
        return llLeft;
    }

    public void setLlLeft(LinearLayout llLeft) {
        this.llLeft = llLeft;
    }

    public LinearLayout getLlRight() {
        return llRight;
    }

    public void setLlRight(LinearLayout llRight) {
        this.llRight = llRight;
    }

    public AppAction getAppAction() {
        return appAction;
    }

    /**
     * Replaces the instance made in onCreate for every later use of appAction.
     */
    public void setAppAction(AppAction appAction) {
        this.appAction = appAction;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public void setIvRight(ImageView ivRight) {
        this.ivRight = ivRight;
    }
}
