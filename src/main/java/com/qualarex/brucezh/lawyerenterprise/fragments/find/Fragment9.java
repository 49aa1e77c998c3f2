/*
 * Shows a pull-to-refresh list of discover items fetched with the argument 2, and opens
 * CaseDetailActivity for a tapped row. onCreateView finds the views and calls initPtr. initPtr
 * posts an automatic refresh 150 ms later, and each refresh, automatic or pulled, waits one more
 * second before initData sends the request. The first non-null response builds the adapter; later
 * ones hand their list to it, and the ListView gets the adapter set each time. Load-more is
 * disabled and finishes at once, so data is fetched only on refresh.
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
 * The fragment is its own row click listener, registered in onCreateView before any adapter
 * exists.
 */
public class Fragment9 extends Fragment implements AdapterView.OnItemClickListener {

    private PtrFrameLayout ptr;
    private ListView lvCase;
    private ClassicCaseActivity activity;
    /**
     * Null until the first non-null response, then reused for every later response instead of
     * being rebuilt.
     */
    private UtilCommonAdapter<DiscoverResponseItem.DiscoverItemBean> adapter;
    private List<DiscoverResponseItem.DiscoverItemBean> caseItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a ClassicCaseActivity or this cast throws ClassCastException; initData
        // relies on it for getAppAction and as the context for dialogs, toasts and image loading.
        activity = (ClassicCaseActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_sub_find, container, false);
        ptr = (PtrFrameLayout) v.findViewById(R.id.ptr_sub_find);
        lvCase = (ListView) v.findViewById(R.id.lv_sub_find);
        lvCase.setOnItemClickListener(this);
        initPtr();
        return v;
    }

    private void initPtr() {
        // Posting through the view runs autoRefresh on the UI thread 150 ms after onCreateView has
        // returned, which in turn calls onRefreshBegin below.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);
        ptr.setAutoLoadMoreEnable(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The one-second wait comes before the request, not after it. refreshComplete runs
                // as soon as the request call returns and does not wait for either callback, so
                // the LoadDialog is what stays visible until a result arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        ptr.refreshComplete();
                    }
                }, 1000);
            }
        });
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ends a load-more at once without fetching anything; only a refresh loads rows.
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        // Reset before every request and replaced only by a non-null response. After an error or a
        // null response it stays empty, but the adapter keeps showing its earlier rows.
        caseItems = new ArrayList<>();
        LoadDialog.show(activity);
        activity.getAppAction().discoverItem(2, new DiscoverItemCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks dismiss the dialog shown before the request. If the exception has
                // no message, the concatenation makes the toast read "onError: null".
                LoadDialog.dismiss(activity);
                ToastUtil.shortToast(activity, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(List<DiscoverResponseItem.DiscoverItemBean> response, int id) {
                LoadDialog.dismiss(activity);
                // A null response only dismisses the dialog and leaves the list as it was.
                if (response != null) {
                    // caseItems is the list the adapter is given. onItemClick reads the adapter, so
                    // its positions match the rows on screen.
                    caseItems = response;
                    if (adapter == null) {
                        adapter = new UtilCommonAdapter<DiscoverResponseItem.DiscoverItemBean>(activity, caseItems, R.layout.item_case) {
                            @Override
                            public void convert(UtilViewHolder holder, DiscoverResponseItem.DiscoverItemBean item) {
                                ImageView img = holder.getView(R.id.iv_item_case_img);
                                TextView title = holder.getView(R.id.tv_item_case_title);
                                TextView content = holder.getView(R.id.tv_item_case_content);
                                // A null item leaves the row's image and both texts as they were,
                                // with nothing cleared.
                                if (item != null) {
                                    title.setText(item.getName());
                                    content.setText(item.getDescription());
                                    GlideUtil.displayUrl(activity, item.getImageUrl(), img);
                                }
                            }
                        };
                    } else {
                        adapter.onDataChange(caseItems);
                    }
                    // Set on every successful response, including when only onDataChange was
                    // called on an existing adapter.
                    lvCase.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap can only happen once lvCase has rows, and that needs the setAdapter call in
        // onResponse, so adapter is non-null here. The item's id is turned into a String by
        // concatenation and sent under "newsId".
        Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
        intent.putExtra("newsId", adapter.getItem(position).getId() + "");
        startActivity(intent);
    }
}
