/*
 * Lists consult items in a pull-to-refresh list and opens ConsultDetailActivity for a tapped row.
 * A refresh starts automatically shortly after creation and again on each pull. Both paths call
 * initData, which fetches the list and either rebuilds the adapter or shows the empty view. The
 * top-right icon opens AddConsultActivity. An EventBus subscription, registered in init and
 * unregistered in onDestroy, reloads the list when the matching event is posted.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.EnterpriseCosultAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.bean.EventBean;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ConsultListCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.ConsultResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 企业咨询
 */

public class EnterpriseConsultActivity extends BaseActivity {

    private ListView lvConsult;
    private LinearLayout noContent;
    /**
     * Replaced by each non-empty response; item clicks index into it, so it must hold the same
     * data as the adapter.
     */
    private List<ConsultResponse.ConsultItem> consultItemList = new ArrayList<>();
    private PtrClassicLayoutCompat ptrConsult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_consult);
        init();
        initEvent();
        // initPtr runs last because it uses views bound in init.
        initPtr();
    }

    private void initEvent() {
        getIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AddConsultActivity.class));
            }
        });
        lvConsult.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is visible, so dragging down
                // inside a scrolled list scrolls it instead of starting a refresh.
                if (firstVisibleItem == 0) {
                    ptrConsult.setEnabled(true);
                } else {
                    ptrConsult.setEnabled(false);
                }
            }
        });
    }

    private void init() {
        setTitle("企业咨询");
        getLlRight().setVisibility(View.VISIBLE);
        getIvRight().setImageResource(R.mipmap.consult_add);
        lvConsult = (ListView) findViewById(R.id.lv_enter_consult);
        noContent = (LinearLayout) findViewById(R.id.no_content);
        ptrConsult = (PtrClassicLayoutCompat) findViewById(R.id.ptr_consult);
        // Registered here and unregistered in onDestroy; onEvent can arrive at any point in
        // between.
        EventBus.getDefault().register(this);
    }

    private void initPtr() {
        // Deferred by 150 ms through the layout's own message queue, so the first load starts
        // after onCreate has returned.
        ptrConsult.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrConsult.autoRefresh();
            }
        }, 150);
        ptrConsult.setAutoLoadMoreEnable(false);
        ptrConsult.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh header is held for 1000 ms and closed right after initData starts
                // the request; the load dialog, not the header, covers the network wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        ptrConsult.refreshComplete();
                    }
                }, 1000);
            }
        });
        ptrConsult.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more finishes at once without fetching anything, and auto load-more is
                // turned off above, so the list is never paged.
                ptrConsult.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        LoadDialog.show(mContext);
        appAction.getEnterpriseConsult(new ConsultListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "请求失败,请检查网络...");
            }

            @Override
            public void onResponse(List<ConsultResponse.ConsultItem> response, int id) {
                LoadDialog.dismiss(mContext);
                // A null or empty response shows the no-content view and leaves the previous list
                // and adapter as they were.
                if (response != null && response.size() > 0) {
                    consultItemList = response;
                    noContent.setVisibility(View.INVISIBLE);
                    // Each successful load sets a new adapter rather than notifying the old one.
                    lvConsult.setAdapter(new EnterpriseCosultAdapter(mContext, consultItemList));
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
            }
        });
        // The listener is set again on every load; it reads consultItemList at click time, so it
        // follows the latest response.
        lvConsult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext, ConsultDetailActivity.class);
                intent.putExtra("Id", consultItemList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 事件监听回调，收到 refresh_consult 时重新加载列表
     *
     * @param eventBean 事件
     */
    @Subscribe
    public void onEvent(EventBean eventBean) {
        // TextUtils.equals is null-safe, so an event with a null key is ignored.
        if (TextUtils.equals(eventBean.getKey(), "refresh_consult")) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
