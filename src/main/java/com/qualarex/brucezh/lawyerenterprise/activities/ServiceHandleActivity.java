/*
 * Shows service items in four tabbed fragment pages, held by a ViewPager and driven by a
 * PagerSlidingTabStrip. Tab titles come from R.array.serviceArr and are matched to the fragments
 * by index, so the array needs at least four entries in the same order as the fragments. The
 * intent extra "from" picks the starting tab. When the extra is missing it yields -1 and the pager
 * stays on the first page.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.fragments.service.AllServiceFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.service.EvaluationFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.service.ServiceEndFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.service.ServingFragment;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ServiceHandleActivity extends BaseActivity{

    private ViewPager viewPager;
    /**
     * Starting tab index from the "from" extra, or -1 when the extra is absent.
     */
    private int tabPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_handle);
        init();
        initTab();
    }

    private void init() {
        setTitle("服务事项");
        tabPosition = getIntent().getIntExtra("from",-1);
    }

    private void initTab() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_service_handle);
        PagerSlidingTabStrip slidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_service_handle);
        String[] titleArr = getResources().getStringArray(R.array.serviceArr);
        ArrayList<Fragment> fragments = new ArrayList<>();

        AllServiceFragment allServiceFragment = new AllServiceFragment();
        ServingFragment servingFragment = new ServingFragment();
        EvaluationFragment evaluationFragment = new EvaluationFragment();
        ServiceEndFragment serviceEndFragment = new ServiceEndFragment();

        fragments.add(allServiceFragment);
        fragments.add(servingFragment);
        fragments.add(evaluationFragment);
        fragments.add(serviceEndFragment);

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),fragments,titleArr));
        slidingTabStrip.setViewPager(viewPager);
        // Only positive values move the pager. 0 is already the first page, and -1 means no extra
        // was given.
        if (tabPosition >0) {
            viewPager.setCurrentItem(tabPosition);
        }

    }


    /**
     * Serves the fragment instances built in initTab by position, with each page's title taken
     * from the same index in tabTitleArr.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentList;
        private String[] tabTitleArr;

        MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments,String[] titles) {
            super(fm);
            this.tabTitleArr = titles;
            this.fragmentList = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by page position, so a title array shorter than the fragment list
            // throws here.
            return tabTitleArr[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
                // The page count comes from the fragment list, not from the title array.
                return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the base answer, so pages that already exist stay where they are when the data
            // set changes.
            return super.getItemPosition(object);
        }
    }
}
