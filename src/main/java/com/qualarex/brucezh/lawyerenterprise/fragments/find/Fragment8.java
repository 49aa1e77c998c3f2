/*
 * Shows a pull-to-refresh list of items fetched with discoverItem(1), and tapping a row opens
 * CaseDetailActivity for the item's id. onCreateView sets up the views and calls initPtr. initPtr
 * schedules the automatic refresh and runs initData after a delay on each refresh. initData's
 * callback creates or updates the single adapter and sets it on the list. ClassicCaseActivity must
 * host it, providing getAppAction(), and load-more ends without any request.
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

/**
 * 经典案例中的第八个Fragment类型
 */
public class Fragment8 extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Host activity captured in onCreateView. It gives getAppAction() for the request and is the
     * context for the dialog, toasts, adapter and image loading.
     */
    private ClassicCaseActivity activity;
    private PtrFrameLayout ptr;
    private ListView lvCase;
    /**
     * Most recent response list; the adapter receives it on creation or through onDataChange.
     */
    private List<DiscoverResponseItem.DiscoverItemBean> caseItems;
    /**
     * Built on the first non-null response and retained; later responses just replace its data.
     * Because onCreateView does not clear it, a recreated view gets the same adapter after its
     * next response.
     */
    private UtilCommonAdapter<DiscoverResponseItem.DiscoverItemBean> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A different host activity makes this cast throw ClassCastException, and initData depends
        // on ClassicCaseActivity's getAppAction().
        activity = (ClassicCaseActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_sub_find, container, false);
        ptr = (PtrFrameLayout) v.findViewById(R.id.ptr_sub_find);
        lvCase = (ListView) v.findViewById(R.id.lv_sub_find);
        lvCase.setOnItemClickListener(this);
        initPtr();
        return v;
    }

    private void initPtr() {
        // Kicks off the first refresh 150 ms after the view is built. Together with the 1000 ms
        // wait in onRefreshBegin, the request leaves about 1150 ms after onCreateView.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);
        // Leaves load-more to manual triggering, and the listener completes it without a fetch.
        ptr.setAutoLoadMoreEnable(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each refresh waits 1000 ms on the current looper before initData runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        // Follows directly after the request is sent, not its result, so the
                        // header closes while the load dialog is still up.
                        ptr.refreshComplete();
                    }
                }, 1000);
            }
        });

        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Finishes load-more immediately; no additional items are fetched.
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        // caseItems is replaced by an empty list at each refresh start. Only a non-null response
        // fills it again, so after an error or a null response it stays empty.
        caseItems = new ArrayList<>();
        LoadDialog.show(activity);

        // 1 is passed straight through; the callbacks' id argument goes unused.
        activity.getAppAction().discoverItem(1,
                new DiscoverItemCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog is also dismissed on error; the list keeps its earlier
                        // adapter and rows.
                        LoadDialog.dismiss(activity);
                        ToastUtil.shortToast(activity, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(List<DiscoverResponseItem.DiscoverItemBean> response, int id) {
                        LoadDialog.dismiss(activity);
                        // A null response leaves the screen unchanged, with caseItems empty.
                        if (response != null) {
                            caseItems = response;
                            // On the first response, the adapter wraps caseItems using the
                            // item_case row layout.
                            if (adapter == null) {
                                adapter = new UtilCommonAdapter<DiscoverResponseItem.DiscoverItemBean>(
                                        activity, caseItems, R.layout.item_case
                                ) {
                                    @Override
                                    public void convert(UtilViewHolder holder, DiscoverResponseItem.DiscoverItemBean item) {

                                        ImageView img = (ImageView) holder.getView(R.id.iv_item_case_img);
                                        TextView title = (TextView) holder.getView(R.id.tv_item_case_title);
                                        TextView content = (TextView) holder.getView(R.id.tv_item_case_content);

                                        // For a null item, title, text and image stay as the
                                        // holder has them.
                                        if (item != null) {
                                            title.setText(item.getName());
                                            content.setText(item.getDescription());
                                            // GlideUtil loads the item's image URL into the row,
                                            // with the activity as context.
                                            GlideUtil.displayUrl(activity, item.getImageUrl(), img);
                                        }
                                    }
                                };
                            } else {
                                // Later responses hand the new list to the existing adapter.
                                adapter.onDataChange(caseItems);
                            }
                            // Executed for each non-null response, attaching the adapter first and
                            // reattaching it after every refresh.
                            lvCase.setAdapter(adapter);
                        }
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter is always set by the time a row can be tapped, because the list gets rows only
        // after onResponse assigns it.
        Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
        // position indexes the adapter's rows, which stay shown while a refresh is pending or
        // after it fails. The id is sent as a string under "newsId".
        intent.putExtra("newsId", adapter.getItem(position).getId() + "");
        startActivity(intent);
    }
}
