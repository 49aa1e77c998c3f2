/*
 * Provides a shared screen frame for activities: onCreate installs a layout holding a title bar
 * and a content container, registers the activity with the shared AppManager and creates an
 * AppAction for it. Subclasses then call setContentView, which is redirected to place their layout
 * inside that container instead of replacing the frame. They use the visibility and title methods
 * to adjust the bar. The cached view fields are filled only in onCreate, so subclasses must call
 * super.onCreate before using any other method here.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.network.AppAction;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppManager;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;

public abstract class BaseActivity extends FragmentActivity {
    private TextView baseLeft, baseRight, baseTitle;
    private LinearLayout llLeft, llRight;
    private FrameLayout layoutContainer;
    private RelativeLayout baseTitleLayout;
    private ImageView ivRight;

    protected Context mContext;

    protected AppAction appAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the parent's setContentView directly, because the overrides in this class would
        // add the frame into a container that does not exist yet.
        super.setContentView(R.layout.activity_base);
        AppUtils.setStatusBarColor(this,R.color.title_bar);
        mContext = this;
        appAction = new AppAction(this);
        AppManager.getAppManager().addActivity(this);
        baseLeft = (TextView) super.findViewById(R.id.tv_base_title_left);
        baseRight = (TextView) super.findViewById(R.id.tv_base_title_right);
        baseTitle = (TextView) super.findViewById(R.id.tv_base_title);
        llLeft = (LinearLayout) super.findViewById(R.id.ll_base_title_left);
        llRight = (LinearLayout) super.findViewById(R.id.ll_base_title_right);

        // Holds each subclass layout; until this lookup has run, setContentView would fail on a
        // null container.
        layoutContainer = (FrameLayout) super.findViewById(R.id.layout_container);

        baseTitleLayout = (RelativeLayout) super.findViewById(R.id.rl_base_title);

        ivRight = (ImageView) super.findViewById(R.id.iv_title_right);
    }

    @Override
    public void setContentView(View view) {
        // Each call adds another child rather than replacing the previous one, so calling it twice
        // stacks both views in the container.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;
        this.layoutContainer.addView(view, lp);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout root's own params are dropped and the
        // match-parent params from setContentView(View) are used instead.
        View view = LayoutInflater.from(this).inflate(layoutResID,null);
        setContentView(view);
    }

    /**
     * 是否显示 BaseTitle
     *
     * @param visible
     */
    public void setBaseTitleVisible(int visible) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also gives the bar's space to the
        // content.
        this.baseTitleLayout.setVisibility(visible);
    }

    /**
     * 是否显示 左侧文字控件
     * @param visible
     */
    public void setTextLeftVisible(int visible) {
        this.baseLeft.setVisibility(visible);
    }

    /**
     * 是否显示 右侧文字控件
     * @param visible
     */
    public void setTextRightVisible(int visible) {
        this.baseRight.setVisibility(visible);
    }

    /**
     * 是否显示 左侧图片控件
     * @param visible
     */
    public void setImgLeftVisible(int visible) {
        // Toggles the whole left container layout, not only the left TextView.
        this.llLeft.setVisibility(visible);
    }

    /**
     * 是否显示 右侧图片控件
     * @param visible
     */
    public void setImgRightVisible(int visible) {
        this.llRight.setVisibility(visible);
    }

    /**
     * 重写设置Title，利用 资源ID 方式
     * @param titleId
     */
    @Override
    public void setTitle(int titleId) {
        // Resolves the resource to text and delegates, so both overloads end in the same TextView.
        setTitle(getString(titleId));
    }

    /**
     * 设置Title，利用 字符串 内容方式
     * @param title
     */
    public void setTitle(String title) {
        baseTitle.setText(title);
    }

    /**
     * 供子类重写
     */
    public void onTvLeftClick(View view) {

    }

    public void onLeftClick(View view) {
        // Closes only this activity; subclasses override it to change the left action.
        finish();
    }

    public TextView getBaseLeft() {
        return baseLeft;
    }

    public void setBaseLeft(TextView baseLeft) {
        // These setters swap only the stored reference and do not put the new view into the
        // layout, but later calls such as setTitle or the visibility methods then act on it.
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
