/*
 * Shows a LawRegularFragment and a UseLinkFragment as two pages in a ViewPager, under a tab strip
 * whose titles come from the lawNaviArr string array. An optional integer "from" extra picks the
 * tab shown first.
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
import com.qualarex.brucezh.lawyerenterprise.fragments.navigate.LawRegularFragment;
import com.qualarex.brucezh.lawyerenterprise.fragments.navigate.UseLinkFragment;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class LawNavigateActivity extends BaseActivity {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_navigation);
        setTitle("法律导航");
        initTab();
    }

    private void initTab() {
        // Defaults to -1 when the extra is absent, which leaves the pager on its first tab.
        int position = getIntent().getIntExtra("from", -1);
        viewPager = (ViewPager) findViewById(R.id.viewpager_law_navigate);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_law_navigate);
        // lawNaviArr needs at least as many entries as there are fragments, because getPageTitle
        // indexes it by page position.
        String[] titleArr = getResources().getStringArray(R.array.lawNaviArr);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new LawRegularFragment());
        fragments.add(new UseLinkFragment());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, titleArr));
        tabStrip.setViewPager(viewPager);
        // ViewPager clamps values beyond the last page to the last page.
        if (position >= 0) {
            viewPager.setCurrentItem(position);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitleArr;
        private ArrayList<Fragment> fragmentList;

        MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, String[] tabTitleArr) {
            super(fm);
            this.tabTitleArr = tabTitleArr;
            this.fragmentList = fragmentList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleArr[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged does not recreate
         * existing pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
