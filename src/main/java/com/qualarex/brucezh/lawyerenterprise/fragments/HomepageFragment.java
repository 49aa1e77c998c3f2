/*
 * Builds the home tab: a banner of up to four images, a four-column grid of shortcut tiles, a
 * short news list and a consultation list, each list with a link to a fuller page. onCreateView
 * binds the views, restores the tiles from shared preferences, sends the consultation, news and
 * banner requests, and wires the pull-to-refresh layout, which re-sends the news and consultation
 * requests; a "refresh_consult" EventBus event does the same. Each list request asks for one row
 * more than it shows, so the reply alone tells whether a "more" link opens a page or only shows a
 * toast. Tile edits come back through onActivityResult and are saved to preferences.
 */
package com.qualarex.brucezh.lawyerenterprise.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.activities.ConsultDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.HomeMoreConsultActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.HomeMoreNewActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.MainActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.NewDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.SelectShortcutActivity;
import com.qualarex.brucezh.lawyerenterprise.adapters.HomeNewAdapter;
import com.qualarex.brucezh.lawyerenterprise.adapters.LimitAdapter;
import com.qualarex.brucezh.lawyerenterprise.adapters.MainSelectAdapter;
import com.qualarex.brucezh.lawyerenterprise.bean.EventBean;
import com.qualarex.brucezh.lawyerenterprise.bean.SelectBean;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.AppAction;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ConsultListCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.HomeBannerCallback;
import com.qualarex.brucezh.lawyerenterprise.network.callback.NewListCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.HomeBannerRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.NewListRes;
import com.qualarex.brucezh.lawyerenterprise.utils.AllAppJumpUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.widgets.banner.Banner;
import com.qualarex.brucezh.lawyerenterprise.widgets.banner.ImageLoader;
import com.qualarex.brucezh.lawyerenterprise.widgets.banner.OnBannerClickListener;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 主页
 */

public class HomepageFragment extends Fragment implements MainSelectAdapter.OnMainSelectItemClickListener {

    private Banner bannerHp;
    private ListViewForScrollView lvNew;
    private ListViewForScrollView lvConsultation;
    private PtrClassicLayoutCompat ptrHp;
    private MainActivity activity;
    private RecyclerView rvHomeSelect;
    /**
     * Shortcut tiles in grid order; when built here the all-apps tile is last, which
     * startSelectShortActivityForResult relies on when it removes the last entry.
     */
    private List<SelectBean> mBeanList = new ArrayList<>();
    /**
     * Banner entries from the latest reply; each reply replaces the list rather than adding to it.
     */
    private List<HomeBannerRes.DataBean> mBannerInfoList = new ArrayList<>();
    /**
     * Image paths handed to the banner, created in initBanner; infoBannerRequest clears it, so
     * initBanner has to run before any banner reply arrives.
     */
    private ArrayList<String> infoBannerList;
    private TextView tvMoreNew;
    private TextView tvMoreConsultation;
    private List<NewListRes> newsList = new ArrayList<>();
    /**
     * Default tile labels, paired by index with the images array below; initSelectList walks
     * strName.length and indexes images with it, so both arrays must stay the same length.
     */
    private String[] strName = new String[]{"企业咨询", "法律求助", "典型案例", "实用链接", "微讲座", "微视频", "常用法规", "全部应用"};
    private int[] images = new int[]{R.mipmap.home_enterprise_consulting, R.mipmap.home_legal_help,
            R.mipmap.home_classic_case, R.mipmap.home_practical_link, R.mipmap.home_micro_lecture,
            R.mipmap.home_micro_film, R.mipmap.home_laws_regulations, R.mipmap.home_all_app};
    private AppAction appAction;
    /**
     * Rows currently shown in the consultation list; item clicks index into it, so it has to be
     * the same list that was given to the adapter.
     */
    private List<ConsultResponse.ConsultItem> consultItemList;
    private ScrollView scrollView;
    /**
     * Never changed in this class, so both list requests always send the same row id.
     */
    private String rowId = "0";
    /**
     * One news item more than the two shown; a third item in the reply means more exist.
     */
    private int new_pageSize = 3;
    /**
     * Same look-ahead for consultations: up to ten are shown, and an eleventh signals more.
     */
    private int consult_pageSize = 11;
    /**
     * Both flags start false, so until the first reply arrives the more links only show a toast.
     */
    private boolean newMore;
    private boolean consultMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_page, container, false);
        // Order matters: every later step touches the views bound here; init sets activity, which
        // the later steps dereference; initData creates appAction, which infoBannerRequest calls;
        // and initBanner creates infoBannerList before the banner reply clears it.
        initView(v);
        init();
        initData();
        handleNewData();
        initPtr();
        initBanner();
        infoBannerRequest();
        initEvent();
        return v;
    }

    private void initView(View view) {
        scrollView = view.findViewById(R.id.hp_scrollview);
        TextView tvRight = view.findViewById(R.id.tv_fragment_title_right);
        tvRight.setVisibility(View.GONE);
        bannerHp = view.findViewById(R.id.banner_hp);
        lvNew = view.findViewById(R.id.lv_home_new);
        lvConsultation = view.findViewById(R.id.lv_home_consultation);
        lvConsultation.setFocusable(false);
        ptrHp = view.findViewById(R.id.ptr_hp);
        rvHomeSelect = view.findViewById(R.id.rv_home_select_list);
        tvMoreNew = view.findViewById(R.id.tv_more_home_new);
        tvMoreConsultation = view.findViewById(R.id.tv_more_home_consultation);
    }

    private void init() {
        // The cast assumes MainActivity hosts this fragment; its shared AppAction sends both list
        // requests.
        activity = (MainActivity) getActivity();
        //初始化快捷菜单列表
        initSelectList();
    }

    private void initBanner() {
        infoBannerList = new ArrayList<>();
        mBannerInfoList = new ArrayList<>();
        bannerHp.setBannerStyle(Banner.CIRCLE_INDICATOR);
        bannerHp.isAutoPlay(true);
        bannerHp.setDelayTime(3000);
        bannerHp.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Glide loads whatever path the banner passes, which here is either an entry URL
                // or the asset placeholder string.
                Glide.with(activity).load(path).into(imageView);
            }
        });

        bannerHp.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
    }

    private void setMainSelectAdapter(List<SelectBean> beanList) {
        // Four columns, so the eight default tiles fill two rows.
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        rvHomeSelect.setLayoutManager(manager);
        rvHomeSelect.setAdapter(new MainSelectAdapter(beanList, this));
    }

    private void infoBannerRequest() {
        appAction.getBanner(new HomeBannerCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(getActivity());
                ToastUtil.shortToast(activity, "获取数据失败！");
            }

            @Override
            public void onResponse(List<HomeBannerRes.DataBean> response, int id) {
                LoadDialog.dismiss(getActivity());
                // isAdded skips a reply that arrives after the fragment is detached, when
                // getActivity() below would return null.
                if (response != null && isAdded()) {
                    mBannerInfoList.clear();
                    infoBannerList.clear();
                    // The reply replaces the field; the clear just above only empties the old list
                    // object.
                    mBannerInfoList = response;
                    // Only the first four entries become slides: six entries give four slides and
                    // three give three. An entry with an empty URL gets the bundled loading image,
                    // so each kept entry still yields a slide.
                    if (mBannerInfoList.size() > 4) {
                        for (int i = 0; i < 4; i++) {
                            if (!TextUtils.isEmpty(mBannerInfoList.get(i).getUrl())) {
                                infoBannerList.add(mBannerInfoList.get(i).getUrl());
                            } else {
                                infoBannerList.add("file:///android_asset/img_loading.png");
                            }
                        }
                    } else {
                        for (int i = 0; i < mBannerInfoList.size(); i++) {
                            if (!TextUtils.isEmpty(mBannerInfoList.get(i).getUrl())) {
                                infoBannerList.add(mBannerInfoList.get(i).getUrl());
                            } else {
                                infoBannerList.add("file:///android_asset/img_loading.png");
                            }
                        }
                    }
                    bannerHp.setImages(infoBannerList);
                    // Start is posted to the UI thread, so the banner begins playing on the main
                    // thread whichever thread delivered the callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bannerHp.start();
                        }
                    });
                }
            }
        });
    }

    private void initPtr() {
        // 150 ms after setup the layout refreshes by itself, which runs the handler below without
        // a pull.
        ptrHp.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrHp.autoRefresh();
            }
        }, 150);
        ptrHp.setAutoLoadMoreEnable(false);
        ptrHp.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a one-second delay both list requests are sent again; refreshComplete runs
                // as soon as they are sent, not when their replies arrive, and the banner is not
                // reloaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        handleNewData();
                        ptrHp.refreshComplete();
                    }
                }, 1000);
            }
        });

        ptrHp.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more is disabled and any trigger is closed at once, so this screen never
                // pages.
                ptrHp.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        // This fresh AppAction is used for the banner request; the list requests below go through
        // the activity's shared one.
        appAction = new AppAction(activity);
        // Reset before the request, so a click during the wait finds an empty list and does
        // nothing.
        consultItemList = new ArrayList<>();
        activity.getAppAction().getConsult(rowId, consult_pageSize, new ConsultListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(activity, "加载数据失败！");
            }

            @Override
            public void onResponse(List<ConsultResponse.ConsultItem> response, int id) {
                // A null or empty reply leaves the previous adapter and the consultMore flag as
                // they were.
                if (response != null && response.size() > 0) {
                    consultItemList = response;
                    // With 11 rows the eleventh is only a look-ahead: it is removed and
                    // consultMore is set, leaving ten shown; a 7-row reply stays whole with
                    // consultMore false.
                    if (consultItemList.size() > 10) {
                        consultMore = true;
                        consultItemList.remove(consultItemList.size() - 1);
                    } else {
                        consultMore = false;
                    }
                    lvConsultation.setAdapter(new LimitAdapter(activity, consultItemList));
                }
            }
        });
    }

    private void handleNewData() {
        activity.getAppAction().news(rowId, new_pageSize, new NewListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(activity, "加载数据失败！");
            }

            @Override
            public void onResponse(List<NewListRes> response, int id) {
                // The reply replaces the list even when null, and the adapter is rebuilt in either
                // case.
                newsList = response;
                if (newsList != null) {
                    // Three items means a look-ahead: the third is dropped and newMore is set, so
                    // two are shown; two or fewer are shown as they are.
                    if (newsList.size() > 2) {
                        newMore = true;
                        newsList.remove(newsList.size() - 1);
                    } else {
                        newMore = false;
                    }
                }
                lvNew.setAdapter(new HomeNewAdapter(newsList));
            }
        });
    }

    private void initSelectList() {
        // Tiles are stored as JSON under the preference key selectList; a stored list takes
        // precedence over the defaults.
        String gsonString = UtilSP.get(activity, "selectList", "");
        if (!TextUtils.isEmpty(gsonString)) {
            mBeanList = new Gson().fromJson(gsonString, new TypeToken<List<SelectBean>>() {
            }.getType());
        } else {
            // First run: build the eight default tiles and save them at once, so later calls,
            // including the one from onResume, read them back from preferences.
            for (int i = 0; i < strName.length; i++) {
                mBeanList.add(new SelectBean(images[i], strName[i]));
            }
            String saveString = new Gson().toJson(mBeanList);
            UtilSP.put(activity, "selectList", saveString);
        }
        // The grid adapter is rebuilt on every call, which is how onResume shows a list saved by
        // onActivityResult.
        setMainSelectAdapter(mBeanList);
    }

    private void initEvent() {
        lvConsultation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into consultItemList because the adapter was built from
                // the same trimmed list.
                if (consultItemList != null && consultItemList.size() > 0) {
                    startActivity(new Intent(activity, ConsultDetailActivity.class)
                            .putExtra("Id", consultItemList.get(position).getId()));
                }
            }
        });
        lvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule for news: newsList is the trimmed list the adapter shows, so position
                // indexes it directly.
                if (newsList != null && newsList.size() > 0) {
                    startActivity(new Intent(activity, NewDetailActivity.class)
                            .putExtra("Id", newsList.get(position).getId()));
                }
            }
        });
        tvMoreNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newMore and consultMore come from the latest list replies; with no look-ahead
                // row there is nothing beyond what is already shown.
                if (newMore) {
                    startActivity(new Intent(getContext(), HomeMoreNewActivity.class));
                } else {
                    ToastUtil.shortToast(getContext(), "没有更多数据了");
                }
            }
        });
        tvMoreConsultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consultMore) {
                    startActivity(new Intent(getContext(), HomeMoreConsultActivity.class));
                } else {
                    ToastUtil.shortToast(getContext(), "没有更多数据了");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so registration is checked to
        // avoid registering twice; unregistering waits until onDestroy, so events still arrive
        // while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEvent(EventBean event) {
        // Only the refresh_consult key is handled, and it reloads both lists but not the banner or
        // the tiles.
        if (TextUtils.equals(event.getKey(), "refresh_consult")) {
            initData();
            handleNewData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the tiles from preferences on every resume.
        initSelectList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_SELECT_APP matches startSelectShortActivityForResult. The returned list lacks the
        // "全部应用" tile, so it is re-added at the end. The result is saved here because onResume
        // reloads the tiles from preferences right after this.
        if (requestCode == Const.REQUEST_SELECT_APP && resultCode == Activity.RESULT_OK) {
            // The extra is expected to hold a List of SelectBean; any other type fails this cast.
            mBeanList = (List<SelectBean>) data.getSerializableExtra("selectList");
            mBeanList.add(new SelectBean(R.mipmap.home_all_app, "全部应用"));
            setMainSelectAdapter(mBeanList);
            String saveString = new Gson().toJson(mBeanList);
            UtilSP.put(activity, "selectList", saveString);
        }
    }

    @Override
    public void onSelectItemClick(View view, int position) {
        // Tiles are told apart by label: the all-apps label opens the tile editor, and any other
        // label is passed to AllAppJumpUtil to open its screen.
        String text = mBeanList.get(position).getText();
        if (text.equals("全部应用")) {
            startSelectShortActivityForResult();
        } else {
            AllAppJumpUtil.jumpToTargetActivity(activity, text);
        }
    }

    /***
     * 移除末尾的全部应用按钮后，打开快捷菜单选择页
     */
    private void startSelectShortActivityForResult() {
        // The last tile is removed from the live list before it is sent, so the editor never sees
        // the all-apps tile and onActivityResult can append it again; if the editor is cancelled,
        // the list stays one short until onResume reloads it from preferences.
        mBeanList.remove(mBeanList.get(mBeanList.size() - 1));
        Intent intent = new Intent(activity, SelectShortcutActivity.class);
        intent.putExtra("selectList", (Serializable) mBeanList);
        startActivityForResult(intent, Const.REQUEST_SELECT_APP);
    }
}
