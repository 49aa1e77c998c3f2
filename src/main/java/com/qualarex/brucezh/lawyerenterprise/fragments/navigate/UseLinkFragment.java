/*
 * Lists useful links in a pull-to-refresh ListView inside LawNavigateActivity, and opens
 * UseLinkDetailActivity with the tapped link's URL and name. initPtr schedules an automatic
 * refresh 150 ms after onCreateView. Each refresh waits one second before initData requests the
 * links and the refresh is marked complete. initData shows a LoadDialog that either callback
 * dismisses, builds or updates the single adapter from a non-null response, and installs the row
 * click listener. Before the first initData runs there is no listener and no rows, so taps do
 * nothing.
 */
package com.qualarex.brucezh.lawyerenterprise.fragments.navigate;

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
import com.qualarex.brucezh.lawyerenterprise.activities.LawNavigateActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.UseLinkDetailActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.UseLinkCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.UseLinkRes;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UseLinkFragment extends Fragment {

    private LawNavigateActivity activity;
    private PtrFrameLayout ptr;
    private ListView lvLink;

    private UtilCommonAdapter<UseLinkRes.LinkItem> adapter;
    private List<UseLinkRes.LinkItem> linkItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_use_link, container, false);
        // The host must be a LawNavigateActivity; the cast throws otherwise, and initData uses it
        // for getAppAction.
        activity = (LawNavigateActivity) getActivity();
        ptr = (PtrFrameLayout) v.findViewById(R.id.ptr_link);
        lvLink = (ListView) v.findViewById(R.id.lv_link);
        initPtr();
        return v;
    }

    private void initPtr() {
        // Runs autoRefresh on the UI thread 150 ms later, once onCreateView has returned; that
        // triggers onRefreshBegin.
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
                // The one-second wait precedes the request. refreshComplete follows the call that
                // starts it and does not wait on the callbacks.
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
                // Load-more ends immediately without a request, so new links come only from
                // refreshing.
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        // Reset before each request and replaced by the response list on success. The click
        // listener below reads the adapter's rows at tap time.
        linkItems = new ArrayList<>();
        // Shown before every request and dismissed by whichever callback runs.
        LoadDialog.show(activity);
        activity.getAppAction().getUseLinks(new UseLinkCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(activity);
                // An exception without a message produces the toast text "onError: null".
                ToastUtil.shortToast(activity, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(List<UseLinkRes.LinkItem> response, int id) {
                LoadDialog.dismiss(activity);
                // A null response leaves the adapter, its rows and the click behaviour unchanged.
                if (response != null) {
                    linkItems = response;
                    if (adapter == null) {
                        // Built only on the first non-null response; later responses go through
                        // onDataChange.
                        adapter = new UtilCommonAdapter<UseLinkRes.LinkItem>(activity, linkItems, R.layout.item_navigation) {
                            @Override
                            public void convert(UtilViewHolder holder, UseLinkRes.LinkItem item) {
                                TextView textView = holder.getView(R.id.tv_law);
                                ImageView imageView = holder.getView(R.id.iv_navigation_icon);
                                // The name is set only for a non-null item, but the link icon is
                                // set on every row.
                                if (item != null) {
                                    textView.setText(item.getName());
                                }
                                imageView.setImageResource(R.mipmap.link);
                            }
                        };
                    } else {
                        adapter.onDataChange(linkItems);
                    }
                    // The adapter is re-set on every successful response, and notifyDataSetChanged
                    // then asks the list to redraw from the adapter's current data.
                    lvLink.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The listener is reinstalled on every refresh and replaces the previous one. It looks up
        // the adapter's rows when tapped, so it always uses the rows on screen.
        lvLink.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter may still be null when this listener is installed, but a tap needs rows,
                // and those exist only after setAdapter in onResponse. The URL and the name are
                // read from the same row.
                Intent intent = new Intent(getActivity(), UseLinkDetailActivity.class);
                intent.putExtra("connectionUrl", adapter.getItem(position).getUrl());
                intent.putExtra("connectionTitle", adapter.getItem(position).getName());
                startActivity(intent);
            }
        });
    }
}
