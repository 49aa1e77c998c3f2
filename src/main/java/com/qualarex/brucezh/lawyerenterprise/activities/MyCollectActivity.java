/*
 * Shows the "my collection" list inside a pull-to-refresh layout. A refresh starts by itself 150
 * ms after creation. Each refresh waits one second, then builds ten items from string resources
 * stamped with the current date and finishes the refresh. The adapter is created on the first
 * refresh and refilled on later ones. Load-more completes at once without adding items.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.response.CaseItemRes;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {

    /**
     * Created lazily on the first refresh, then reused.
     */
    private UtilCommonAdapter<CaseItemRes> adapter;
    private ArrayList<CaseItemRes> caseItemRes;
    private ListView lvMycollect;
    private PtrClassicLayoutCompat ptrMycollect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        setTitle("我的收藏");

        lvMycollect = (ListView) findViewById(R.id.lv_my_collect);
        ptrMycollect = (PtrClassicLayoutCompat) findViewById(R.id.ptr_my_collect);
        initPtr();
    }

    private void initPtr() {
        lvMycollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


        //----------------------延时0.15s展示
        ptrMycollect.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMycollect.autoRefresh();
            }
        }, 150);

        //-----Handler实现刷新和加载
        ptrMycollect.setAutoLoadMoreEnable(false);
        ptrMycollect.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The Handler is created on the main thread, so initData and refreshComplete run
                // there after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        ptrMycollect.refreshComplete();
                    }
                }, 1000);
            }
        });

        ptrMycollect.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Passing true reports that loading finished. No data is fetched or appended.
                ptrMycollect.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        // A new list replaces the old one on each refresh, so the item count stays at ten instead
        // of growing.
        caseItemRes = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CaseItemRes itemRes = new CaseItemRes();
            itemRes.setTitle(getString(R.string.item_case_title));
            itemRes.setContent(getString(R.string.item_case_content));
            // Every item gets the same date string: the current date in DateUtil.FORMAT_POINT at
            // refresh time.
            itemRes.setDate(DateUtil.getCurDateStr(DateUtil.FORMAT_POINT));
            caseItemRes.add(itemRes);
        }
        if (adapter == null) {
            adapter = new UtilCommonAdapter<CaseItemRes>(mContext, caseItemRes, R.layout.item_case) {
                @Override
                public void convert(UtilViewHolder holder, CaseItemRes item) {
                    ImageView view = holder.getView(R.id.iv_item_case_img);
                    TextView title = holder.getView(R.id.tv_item_case_title);
                    TextView content = holder.getView(R.id.tv_item_case_content);
                    TextView date = holder.getView(R.id.tv_item_case_date);
                    title.setText(item.getTitle());
                    content.setText(item.getContent());
                    date.setText(item.getDate());
                }
            };
        } else {
            // On later refreshes the existing adapter gets the new list through onDataChange.
            adapter.onDataChange(caseItemRes);
        }
        // This runs on every refresh, even when the adapter was only refilled.
        lvMycollect.setAdapter(adapter);
    }
}
