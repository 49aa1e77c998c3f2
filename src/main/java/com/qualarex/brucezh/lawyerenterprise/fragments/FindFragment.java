/*
 * Builds the typical-cases screen: a ViewPager of nine fixed child fragments under a sliding tab
 * strip, with a title-bar action that opens LawNavigateActivity. Tabs first show titles from the
 * findTabArr string array. A discover request then replaces titles by position with server
 * category names and re-attaches a new adapter so the strip redraws. The host activity is cast and
 * stored in onCreateView before initTab runs, because the loading dialog and the network call both
 * need it.
 */
package com.qualarex.brucezh.lawyerenterprise.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.activities.LawNavigateActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MainActivity;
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

public class FindFragment extends Fragment {

    private MainActivity activity;

    private List<DiscoverResponse.DiscoverBean> titleList;
    private String[] titleArr;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be hosted by MainActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (MainActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_find, container, false);

        TextView tvTitle = ((TextView) v.findViewById(R.id.tv_fragment_title));
        tvTitle.setText("典型案例");

        TextView tvRight = ((TextView) v.findViewById(R.id.tv_fragment_title_right));
        tvRight.setOnClickListener(new LawNavigateListener());

        initTab(v);
        return v;
    }

    // 初始化 Tab 和 ViewPager
    private void initTab(View v) {
        titleList = new ArrayList<>();
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager_find);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tab_find);

        // This same array is later overwritten in place by the request callback, so both adapters
        // share it.
        titleArr = getResources().getStringArray(R.array.findTabArr);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment1());
        fragments.add(new Fragment2());
        fragments.add(new Fragment3());
        fragments.add(new Fragment4());
        fragments.add(new Fragment5());
        fragments.add(new Fragment6());
        fragments.add(new Fragment7());
        fragments.add(new Fragment8());
        fragments.add(new Fragment9());

        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragments, titleArr));

        tabStrip.setViewPager(viewPager);

        // The request starts after the first adapter is attached, so tabs show resource titles
        // while loading or after a failure.
        getTitleRequest(viewPager, tabStrip, fragments);
    }

    private void getTitleRequest(final ViewPager viewPager, final PagerSlidingTabStrip tabStrip, final ArrayList<Fragment> fragments) {
        // Both callbacks dismiss the dialog, so it closes on success and on error.
        LoadDialog.show(activity);
        activity.getAppAction().discover(new DiscoverCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(activity);
                ToastUtil.shortToast(activity, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(List<DiscoverResponse.DiscoverBean> response, int id) {
                LoadDialog.dismiss(activity);
                // The response may arrive after the fragment has been detached; isAdded skips the
                // adapter rebuild then, since getChildFragmentManager and resources need an
                // attached fragment.
                if (response != null && isAdded()) {
                    titleList = response;

                    // Bounded by both lengths: with 12 server items and a 9-entry array, only 9
                    // titles are replaced; with 5 items, the first 5 are replaced and the rest
                    // keep their resource titles.
                    for (int i = 0; i < titleList.size() && i < titleArr.length; i++) {
                        titleArr[i] = titleList.get(i).getName();
                    }

                    // Uses a fresh adapter with the same fragment instances, and calls
                    // setViewPager again so the strip rebuilds its tabs from the new titles.
                    viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragments, titleArr));

                    tabStrip.setViewPager(viewPager);
                }
            }
        });
    }

    /**
     * Position indexes both the fragment list and the title array, so the array needs an entry for
     * every page.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitleArr;
        private ArrayList<Fragment> fragmentList;

        MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, String[] tabTitleArr) {
            super(fm);
            this.tabTitleArr = tabTitleArr;
            this.fragmentList = fragmentList;
        }

        // ViewPager 标题
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleArr[position];
        }

        // ViewPager Item 内容
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the PagerAdapter default of POSITION_UNCHANGED, so existing pages are not
            // recreated on notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // Only NullPointerException is swallowed here; any other exception from the
                // transaction commit still propagates.
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                // 某些设备上会在此抛出空指针，忽略
            }
        }
    }


    private class LawNavigateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Uses the host activity as context; this runs only from a click while the view is
            // shown.
            startActivity(new Intent(getActivity(), LawNavigateActivity.class));
        }
    }

}
