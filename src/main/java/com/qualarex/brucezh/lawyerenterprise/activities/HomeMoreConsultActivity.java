/*
 * Shows the latest consultations as a paged list with pull-to-refresh and manual load-more, and
 * opens a detail screen when a row is tapped. onCreate binds the views, then wires the refresh
 * handler, the load-more listener and the click listener in that order. Both gestures end in
 * handleConsultationData, which requests pageSize items after rowId, appends them to itemList and
 * rebuilds the adapter. The gestures and the reply share rowId and currentPos: refresh resets
 * rowId to "0" and starts a new list, and load-more records the scroll position that the reply
 * restores.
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
import com.qualarex.brucezh.lawyerenterprise.adapters.LimitAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ConsultListCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * <p>
 * 更多 - 最新咨询
 */

public class HomeMoreConsultActivity extends BaseActivity {
    @BindView(R.id.lv_home_more_micro)
    ListView lvMoreMicro;
    @BindView(R.id.ptr_home_more_hp)
    PtrClassicLayoutCompat ptrMoreHp;

    /**
     * Holds every page loaded since the last refresh. Each reply sets a new adapter on it; clicks
     * read the adapter, whose rows stay shown while a refresh is pending.
     */
    private List<ConsultResponse.ConsultItem> itemList = new ArrayList<>();
    /**
     * Paging cursor sent with each request. It is "0" for the first page, then the id of the last
     * item of the latest full page. A short page leaves it unchanged.
     */
    private String rowId = "0";
    /**
     * A reply with fewer items than this is treated as the last page.
     */
    private int pageSize = 20;
    /**
     * First visible row, saved when load-more starts and restored after the new adapter is set. It
     * stays 0 until the first load-more, and refresh does not reset it.
     */
    private int currentPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more);
        // Binding has to come before the init calls, which all use lvMoreMicro and ptrMoreHp.
        ButterKnife.bind(this);
        init();
        initPtr();
        initEvent();
    }

    private void init() {
        setTitle("最新咨询");
    }

    private void initPtr() {
        // Triggers the first refresh 150 ms after creation, so the first page loads through the
        // same handler as a manual pull.
        ptrMoreHp.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMoreHp.autoRefresh();
            }
        }, 150);
        // 自动加载更多
        ptrMoreHp.setAutoLoadMoreEnable(false);
        // 下拉刷新：重置分页并重新加载
        ptrMoreHp.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After one second the indicator is closed and the request starts. The list is
                // only replaced later, when the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrMoreHp.refreshComplete();
                        rowId = "0";
                        // A new list is assigned instead of calling clear(), so the current
                        // adapter keeps its rows until the reply installs a new one.
                        itemList = new ArrayList<>();
                        handleConsultationData();
                    }
                }, 1000);
            }
        });
        // 上拉加载更多
        ptrMoreHp.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Captured before the delay, while the list still shows the rows the user was
                // looking at.
                currentPos = lvMoreMicro.getFirstVisiblePosition();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The footer is closed first. Whether load-more stays enabled is decided
                        // afterwards by the reply.
                        ptrMoreHp.loadMoreComplete(true);
                        handleConsultationData();
                    }
                }, 1500);
            }
        });
    }

    private void handleConsultationData() {
        getAppAction().getConsult(rowId, pageSize, new ConsultListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext, "加载数据失败！");
            }

            @Override
            public void onResponse(List<ConsultResponse.ConsultItem> response, int id) {
                // With pageSize 20, a reply of 20 items is appended, rowId moves to the 20th
                // item's id and load-more stays on. A reply of 7 is appended and load-more is
                // switched off. A null reply empties the list.
                if (response != null) {
                    itemList.addAll(response);
                    if (response.size() < pageSize) {
                        ptrMoreHp.setLoadMoreEnable(false);
                    } else {
                        rowId = response.get(response.size() - 1).getId();
                        ptrMoreHp.setLoadMoreEnable(true);
                    }
                } else {
                    itemList.clear();
                    ptrMoreHp.setLoadMoreEnable(false);
                }
                // A fresh adapter puts the list back at the top, which is why setSelection follows
                // it.
                lvMoreMicro.setAdapter(new LimitAdapter(mContext, itemList));
                // 设置当前位置
                lvMoreMicro.setSelection(currentPos);
            }
        });
    }

    private void initEvent() {
        lvMoreMicro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter, so the cast expects the adapter's items to be
                // ConsultItem objects. The item's id is passed under the "Id" extra.
                startActivity(new Intent(mContext, ConsultDetailActivity.class).putExtra("Id",
                        ((ConsultResponse.ConsultItem) parent.getItemAtPosition(position)).getId()));
            }
        });
    }
}
