/*
 * Full-screen, swipeable viewer for image URLs passed in the launching intent. initIntent reads
 * the "listImages" string array and the starting "position", builds one page view per URL with
 * getCoverView, and hands those prebuilt views to a ViewPager adapter before selecting the
 * starting page. Each page is a black layout with the image centred and an "n/total" counter near
 * the bottom. Tapping a page closes the viewer.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.utils.UtilDisplay;

import java.util.ArrayList;
import java.util.List;

public class LargeImgActivity extends AppCompatActivity {
    /**
     * Pages are built once, in URL order. The adapter adds and removes these same instances
     * instead of creating new views.
     */
    private List<View> listImages = new ArrayList<>();
    /**
     * Page to open on. Bundle.getInt returns 0 when the key is absent.
     */
    private int position;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_large_img);
        initIntent();
    }

    // 启动并接收从其他Activity传过来的数据，并添加到自定义效果View里
    private void initIntent() {
        mViewPager = (ViewPager) findViewById(R.id.vp_activity_large_image);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String[] listHeaderImages = bundle.getStringArray("listImages");
            position = bundle.getInt("position");
            // 在这里循环添加图片并设置后续的点击事件
            for (int i = 0; i < listHeaderImages.length; i++) {
                String path = listHeaderImages[i];
                // Passing the index and the total lets each page label itself.
                listImages.add(getCoverView(path, i, listHeaderImages.length));
            }
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return listImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            // 这个方法用来实例化页卡
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = listImages.get(position);
                // The same view is reused each time. destroyItem must detach it first, because
                // adding a view that still has a parent throws.
                container.addView(view);
                return view;
            }

            // 销毁页卡
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // 默认选中传过来的位置
        mViewPager.setCurrentItem(position);
    }

    /**
     * 初始化自定义效果View
     */
    private View getCoverView(String url, final int position, int length) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(params);
        relativeLayout.setBackgroundColor(Color.BLACK);

        // The image and counter set no listeners of their own, so a tap anywhere on the page
        // reaches this handler and closes the viewer.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(params1);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Loading starts as soon as the page is built, not when it is shown, so every URL is
        // requested at creation. Disk and memory caching are both off.
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
        relativeLayout.addView(imageView);

        TextView textViewFont = new TextView(this);
        textViewFont.setTextColor(Color.WHITE);
        // Evaluated left to right, so position + 1 is an integer sum before the text is joined:
        // position 0 of 4 shows "1/4".
        textViewFont.setText(position + 1 + "/" + length);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Converts 16 dp to pixels for the gap under the counter.
        params2.bottomMargin = UtilDisplay.dip2px(this, 16);
        textViewFont.setLayoutParams(params2);
        relativeLayout.addView(textViewFont);

        return relativeLayout;
    }
}
