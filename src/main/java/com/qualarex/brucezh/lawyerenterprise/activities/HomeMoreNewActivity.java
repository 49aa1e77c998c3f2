/*
 * Shows the latest news as a paged list with pull-to-refresh and manual load-more, and opens
 * NewDetailActivity for a tapped row. Refresh and load-more both call handleNewData after a delay.
 * handleNewData fetches pageSize entries after rowId, appends them to newsList and sets a new
 * HomeNewAdapter. Refresh resets rowId and the list. Load-more saves currentPos, which the reply
 * uses to restore the scroll position.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.HomeNewAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.NewListCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.NewListRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * <p>
 * 更多 - 最新动态
 */

public class HomeMoreNewActivity extends BaseActivity {
    @BindView(R.id.lv_home_more_new)
    ListView lvNew;
    @BindView(R.id.ptr_home_more_hp)
    PtrClassicLayoutCompat ptrNewHp;

    /**
     * Cursor for the next request: "0" on refresh, otherwise the id of the last entry of the
     * latest full page.
     */
    private String rowId = "0";
    /**
     * A page shorter than this ends paging by disabling load-more.
     */
    private int pageSize = 20;
    /**
     * Scroll position saved by load-more. Refresh leaves it untouched, so after a refresh the list
     * returns to the last load-more position.
     */
    private int currentPos;
    /**
     * Grows by one page per load and is replaced on refresh. Clicks read the adapter, whose rows
     * stay shown while a refresh is pending.
     */
    private List<NewListRes> newsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_new);
        // Views must be bound before initPtr and initEvent touch them.
        ButterKnife.bind(this);
        init();
        initPtr();
        initEvent();
    }

    private void init() {
        setTitle("最新动态");
    }

    private void initPtr() {
        // Starts the first load as an automatic refresh 150 ms after creation.
        ptrNewHp.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrNewHp.autoRefresh();
            }
        }, 150);
        // 自动加载更多
        ptrNewHp.setAutoLoadMoreEnable(false);
        // 下拉刷新：重置分页并重新加载
        ptrNewHp.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The indicator closes before the request is sent. The reply comes back on
                        // its own schedule.
                        ptrNewHp.refreshComplete();
                        rowId = "0";
                        // Replacing the list rather than clearing it keeps the old adapter's rows
                        // visible until the new page arrives.
                        newsList = new ArrayList<>();
                        handleNewData();
                    }
                }, 1000);
            }
        });
        // 上拉加载更多
        ptrNewHp.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Saved before the 1.5 s delay, while the rows the user was viewing are still on
                // screen.
                currentPos = lvNew.getFirstVisiblePosition();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrNewHp.loadMoreComplete(true);
                        handleNewData();
                    }
                }, 1500);
            }
        });
    }

    private void handleNewData() {
        getAppAction().news(rowId, pageSize, new NewListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext, "加载数据失败！");
            }

            @Override
            public void onResponse(List<NewListRes> response, int id) {
                // Example: with pageSize 20, a full page of 20 entries advances rowId to the last
                // entry's id. A page of 5 is appended and stops further loading. A null reply
                // clears the list and stops loading.
                if (response != null) {
                    newsList.addAll(response);
                    if (response.size() < pageSize) {
                        ptrNewHp.setLoadMoreEnable(false);
                    } else {
                        rowId = response.get(response.size() - 1).getId();
                        ptrNewHp.setLoadMoreEnable(true);
                    }
                } else {
                    newsList.clear();
                    ptrNewHp.setLoadMoreEnable(false);
                }
                // A new adapter resets the scroll, so the saved position is reapplied right after
                // it.
                lvNew.setAdapter(new HomeNewAdapter(newsList));
                lvNew.setSelection(currentPos);
            }
        });
    }

    private void initEvent() {
        lvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped entry back from the adapter and passes its id as the "Id"
                // extra.
                startActivity(new Intent(mContext, NewDetailActivity.class)
                        .putExtra("Id", ((NewListRes) parent.getItemAtPosition(position)).getId()));
            }
        });
    }
}
