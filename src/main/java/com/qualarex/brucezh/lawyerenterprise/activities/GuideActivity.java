/*
 * Shows a four-page image walkthrough once, then hands over to SplashActivity. init reads an
 * isFirst flag from this activity's private preferences and skips straight to the splash screen
 * when the flag is set. Otherwise the pager shows one ImageView per entry in pics. Each page
 * change rebuilds the dot indicator and shows the sign-in image only on the last page. Tapping
 * that image sets isFirst and opens the splash screen.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private LinearLayout llIndicator;
    private ViewPager viewPager;
    private ImageView imSignIn;

    /**
     * Index of the page on screen. onPageSelected updates it, and addIndicator compares it with
     * MAX_SIZE.
     */
    private int CURRENT_INDEX = 0;
    /**
     * Index of the last page, one less than the four entries in pics. Sign-in shows only when
     * CURRENT_INDEX equals it, so this value must change if pics changes length.
     */
    private int MAX_SIZE = 3;
    private List<View> views;
    /**
     * Sets the page count, the page views and the number of dots alike.
     */
    private static final int[] pics = {
            R.mipmap.guide1_mi,
            R.mipmap.guide2_mi,
            R.mipmap.guide3_mi,
            R.mipmap.guide4_mi,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);

        init();
        initView();
        initData();
        initEvent();
    }

    private void init() {

        AppUtils.setStatusBarColor(this, R.color.guide);
        // 不显示标题
        setBaseTitleVisible(View.GONE);

        // 取出preferences中的标记
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // getPreferences is private to this activity. The flag defaults to false, so a first
        // launch shows the guide.
        boolean isfirst = preferences.getBoolean("isFirst", false);
        if (isfirst) {//如果不是false,则不弹出引导,进入splash
            Intent intent = new Intent(mContext, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initView() {
        viewPager = ((ViewPager) findViewById(R.id.guide_viewpager));
        llIndicator = ((LinearLayout) findViewById(R.id.ll_guide_indicator));
        imSignIn = ((ImageView) findViewById(R.id.im_sign_in));

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, because instantiateItem returns the same
                // view it adds.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public int getCount() {
                // The count comes from pics while the pages come from views. initData builds one
                // view per entry, which keeps the two equal.
                return pics.length;
            }

        });
    }

    private void initData() {
        views = new ArrayList<>();

        for (int id : pics) {
            ImageView image = new ImageView(getApplicationContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(id);
            views.add(image);
        }

        // Draws the dots for page 0 once at start. Later pages redraw them from onPageSelected.
        addIndicator(CURRENT_INDEX);
    }

    private void initEvent() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CURRENT_INDEX = position;
                addIndicator(CURRENT_INDEX);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        imSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferences = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirst", true);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();// 异步提交

                Intent intent = new Intent(mContext, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 指示器
     */
    private void addIndicator(int currentPage) {
        // Clears and rebuilds every dot on each call, so the number of dots always follows
        // pics.length.
        llIndicator.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each dot is 10dp square with 4dp margins, and all dots share this one params object.
        params.width = (int) DisplayUtil.dpToPx(10f);
        params.height = (int) DisplayUtil.dpToPx(10f);
        int margin = (int) DisplayUtil.dpToPx(4f);
        params.setMargins(margin, margin, margin, margin);

        ImageView imageView;
        for (int i = 0; i < pics.length; i++) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(params);
            llIndicator.addView(imageView, i);
        }

        setIndicator(currentPage);

        // With four pages the last index is 3, so sign-in appears only on the fourth page. Moving
        // from page 2 to page 3 shows it, and going back to page 2 hides it.
        if (CURRENT_INDEX == MAX_SIZE) {
            imSignIn.setVisibility(View.VISIBLE);
        } else {
            imSignIn.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前的引导页
     */
    private void setIndicator(int position) {
        for (int i = 0; i < pics.length; i++) {

            // Only the dot at position gets the focus image. The loop relies on addIndicator
            // having added one ImageView per page first.
            if (i == position) {
                ((ImageView) llIndicator.getChildAt(i)).setImageResource(R.drawable.dot_focus);
            } else {
                ((ImageView) llIndicator.getChildAt(i)).setImageResource(R.drawable.dot_normal);
            }

        }
    }
}
