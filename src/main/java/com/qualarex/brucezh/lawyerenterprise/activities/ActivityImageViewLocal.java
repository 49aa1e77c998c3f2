/*
 * Pager over local image files passed in the launching Intent, with an "index / count" label and
 * optional deletion. onCreate finds the views and reads the "images" path list, the start "index"
 * and the "showDelete" flag. It then builds one ImageView per path and gives them to the pager,
 * and the page listener keeps index in step with the page on screen. deleteImage drops the current
 * entry from both lists so their positions stay aligned. finish returns the possibly shortened
 * list as RESULT_OK under "images".
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.AdapterPageImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivityImageViewLocal extends Activity {

    private TextView tvIndex; // 汇报当前的下标
    private ViewPager viewPager;
    private TextView tvDelete;
    /**
     * Parallel to listImageUrl: the view at position n shows the path at position n.
     */
    private List<View> listImageView = new ArrayList<>();
    private AdapterPageImageView adapter;
    private ArrayList<String> listImageUrl;
    /**
     * Zero-based position of the page on screen, used by deleteImage.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview_local);

        initViews();
        initDatas();
        initEvents();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void finish() {
        // The result is set here, so each way out (back key, finish(View), deleting the last
        // image) returns the current list.
        Intent _intent = new Intent();
        _intent.putStringArrayListExtra("images", listImageUrl);
        setResult(Activity.RESULT_OK, _intent);
        super.finish();
    }

    private void initViews()
    {
        tvIndex = (TextView) findViewById(R.id.tv_activity_imageview_local_index);
        viewPager = (ViewPager) findViewById(R.id.vp_activity_imageview_local);
        tvDelete = (TextView) findViewById(R.id.tv_activity_imageview_local_delete);
    }

    private void initDatas()
    {
        Intent _intent = getIntent();
        boolean showDelete = _intent.getBooleanExtra("showDelete", false);
        if (!showDelete)
        {
            tvDelete.setVisibility(View.GONE);
        }
        // The caller must supply "images", since size() is called on it directly.
        listImageUrl = _intent.getStringArrayListExtra("images");
        index = _intent.getIntExtra("index", 0);

        // The label is one-based: index 0 of 3 images reads "1 / 3".
        tvIndex.setText(index + 1 + " / " + listImageUrl.size());

        for (int i = 0; i < listImageUrl.size(); i++)
        {
            listImageView.add(getImageView(listImageUrl.get(i)));
        }
        adapter = new AdapterPageImageView(listImageView);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
    }

    private void initEvents()
    {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {
                // onPageScrolled reports the leftmost visible page, so index and label follow the
                // screen while dragging.
                index = position;   // 当前下标
                tvIndex.setText(position + 1 + " / " + listImageUrl.size());
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

    }

    /**
     * Takes a View so it can serve as a click handler, and closes through finish() so the result
     * is set.
     */
    public void finish(View view)
    {
        finish();
    }

    /**
     * With 3 images and index 2, removal leaves 2, index equals the new size and drops to 1, and
     * the label reads "2 / 2". Deleting at index 0 keeps index 0, which now shows the next image.
     * The adapter is rebuilt rather than notified.
     */
    public void deleteImage(View view)
    {
        listImageUrl.remove(index);
        listImageView.remove(index);
        if (listImageUrl.size() <= 0)
        {
            finish();
        } else {
            if (index == listImageUrl.size())
            {
                index--;
            }
            adapter = new AdapterPageImageView(listImageView);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(index);
            tvIndex.setText(index + 1 + " / " + listImageUrl.size());
        }
    }

    private ImageView getImageView(String imageUrl) {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Decoded no larger than the screen needs: the size first, then a sampled picture.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, options);
        // Integer division per side: a 4000x3000 file on a 1080x1920 screen gives max(3, 1) = 3. A
        // file smaller than the screen gives 0, which the decoder treats as 1.
        options.inSampleSize = Math.max(options.outWidth / getResources().getDisplayMetrics().widthPixels,
                options.outHeight / getResources().getDisplayMetrics().heightPixels);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, options);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

}
