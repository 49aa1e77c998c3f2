/*
 * Shows one list of discover items in a pull-to-refresh ListView and opens a detail screen when a
 * row is tapped. onCreateView wires the views and calls initPtr, which schedules an automatic
 * refresh. Each refresh waits a second, then initData requests the items through the host activity
 * and fills a reused adapter from the callback. The adapter field links the latest rows to
 * onItemClick, and the host must be a ClassicCaseActivity because onCreateView casts it.
 */
package com.qualarex.brucezh.lawyerenterprise.fragments.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.activities.CaseDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ClassicCaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.DiscoverItemCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.DiscoverResponseItem;
import com.qualarex.brucezh.lawyerenterprise.utils.GlideUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Fragment2 extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lvCase;
    private PtrFrameLayout ptr;
    /**
     * Host from onCreateView; it is the context for the dialog, toasts, adapter and images, and
     * the source of getAppAction.
     */
    private ClassicCaseActivity activity;
    /**
     * Latest rows. Each initData call first resets this to an empty list, and a non-null response
     * replaces it.
     */
    private List<DiscoverResponseItem.DiscoverItemBean> caseItems;
    /**
     * Null until the first non-null response arrives; from then on each response reuses it.
     */
    private UtilCommonAdapter<DiscoverResponseItem.DiscoverItemBean> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (ClassicCaseActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_sub_find, container, false);
        ptr = v.findViewById(R.id.ptr_sub_find);
        lvCase = v.findViewById(R.id.lv_sub_find);
        lvCase.setOnItemClickListener(this);
        initPtr();
        return v;
    }

    private void initPtr() {
        // Posting defers autoRefresh by 150 ms until after this view has been returned and
        // attached, so the refresh starts on a view that is in the hierarchy.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);

        ptr.setAutoLoadMoreEnable(false);
        //下拉刷新
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //实现在方法始开启定时器，要注意定时器的持续时间
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // refreshComplete follows the start of the request rather than its answer.
                        // The header therefore closes after the one-second wait, and LoadDialog
                        // covers the network time.
                        initData();
                        ptr.refreshComplete();
                    }
                }, 1000);
            }
        });
        //上拉刷新
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Ends any load-more immediately without fetching, so the list only ever holds the
            // rows of the last refresh.
            @Override
            public void loadMore() {
                //上拉加载更多，目前暂不处理
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        caseItems = new ArrayList<>();
        // The dialog is shown before the request, and both callbacks dismiss it first, so it
        // closes on success and on failure alike.
        LoadDialog.show(activity);
        activity.getAppAction().discoverItem(3, new DiscoverItemCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(activity);
                // On error the adapter and list are untouched, so rows from an earlier refresh
                // stay visible while the toast shows the exception message.
                ToastUtil.shortToast(activity, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(List<DiscoverResponseItem.DiscoverItemBean> response, int id) {
                LoadDialog.dismiss(activity);
                // A null response changes nothing on screen; an empty list is passed on like any
                // other.
                if(response != null){
                    caseItems = response;
                    // The adapter is built once and reused. onItemClick reads the rows it shows,
                    // so a tap while a later refresh is pending or after it fails finds its row.
                    if(adapter == null) {
                        adapter = new UtilCommonAdapter<DiscoverResponseItem.DiscoverItemBean>(activity, caseItems, R.layout.item_case) {
                            @Override
                            public void convert(UtilViewHolder holder, DiscoverResponseItem.DiscoverItemBean item) {
                                ImageView img = holder.getView(R.id.iv_item_case_img);
                                TextView title = holder.getView(R.id.tv_item_case_title);
                                TextView content = holder.getView(R.id.tv_item_case_content);
                                if (item != null) {
                                    title.setText(item.getName());
                                    content.setText(item.getDescription());
                                    GlideUtil.displayUrl(activity, item.getImageUrl(), img);
                                }
                            }
                        };
                    }else{
                        adapter.onDataChange(caseItems);
                    }
                    lvCase.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps reach only rows that exist, and rows exist only after the adapter has been set, so
        // adapter is non-null here.
        Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
        // position indexes the adapter's rows directly, since no header views are added here. The
        // id is sent as text, so 42 becomes "42".
        intent.putExtra("newsId", adapter.getItem(position).getId() + "");
        startActivity(intent);
    }

}
