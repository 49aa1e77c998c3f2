/*
 * Shows a tabbed pager of nine fixed fragments whose tab titles come from the server. onCreate
 * builds the fragment list first and then requests the titles. The pager adapter and tab strip are
 * attached only when a non-null response arrives, and fragments are paired with titles by
 * position. A right-hand title button opens LawNavigateActivity.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.MyPagerAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.fragments.find.Fragment1;
import com.qualarex.brucezh.lawyerenterprise.fragments.find.Fragment2;
import com.qualarex.brucezh.lawyerenterprise.fragments.find.Fragment3;
import com.qualarex.brucezh.lawyerenterprise.fragments.find.Fragment4;
import com.qualarex.brucezh.lawyerenterprise.fragments.find.Fragment5;
import com.qualarex.brucezh.lawyerenterprise.fragments.find.Fragment6;
import com.qualarex.brucezh.lawyerenterprise.fragments.find.Fragment7;
import com.qualarex.brucezh.lawyerenterprise.fragments.find.Fragment8;
import com.qualarex.brucezh.lawyerenterprise.fragments.find.Fragment9;
import com.qualarex.brucezh.lawyerenterprise.network.callback.DiscoverCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.DiscoverResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 典型案例
 */

public class ClassicCaseActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private List<DiscoverResponse.DiscoverBean> titleList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Filled once in init; this order is the order of the pager pages, which are matched to titles
     * by index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_case);
        initTitle();
        init();
        // The request comes after init so the fragments exist when the response builds the
        // adapter.
        getTitleRequest();
    }

    private void initTitle() {
        setTitle("典型案例");
        // The base right view is used as a text button, labelled and wired to the navigation
        // screen.
        getBaseRight().setVisibility(View.VISIBLE);
        getBaseRight().setText("法律导航");
        getBaseRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, LawNavigateActivity.class));
            }
        });
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_find);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_find);
        fragments.add(new Fragment1());
        fragments.add(new Fragment2());
        fragments.add(new Fragment3());
        fragments.add(new Fragment4());
        fragments.add(new Fragment5());
        fragments.add(new Fragment6());
        fragments.add(new Fragment7());
        fragments.add(new Fragment8());
        fragments.add(new Fragment9());
    }

    /**
     * 获取标题请求
     */
    private void getTitleRequest() {
        LoadDialog.show(mContext);
        getAppAction().discover(new DiscoverCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "数据获取失败");
            }

            @Override
            public void onResponse(List<DiscoverResponse.DiscoverBean> response, int id) {
                LoadDialog.dismiss(mContext);
                // On a null response no adapter is set, so the pager stays empty and only the
                // dismissed dialog shows anything happened.
                if (response != null) {
                    titleList = response;
                    // Copies each bean's name in server order; for example, a response of three
                    // beans gives titles for the first three fragments.
                    for (int j = 0; j < titleList.size(); j++) {
                        titles.add(titleList.get(j).getName());
                    }
                    // The adapter is built here rather than in init because the titles are only
                    // known now, and the tab strip is bound after setAdapter so it sees the filled
                    // pager.
                    viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, titles));
                    tabStrip.setViewPager(viewPager);
                }
            }
        });
    }

}
