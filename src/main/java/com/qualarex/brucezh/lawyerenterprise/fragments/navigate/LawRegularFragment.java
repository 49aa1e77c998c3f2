/*
 * Lists law titles in a pull-to-refresh ListView inside LawNavigateActivity, and opens
 * LegalRegulationActivity with the id of the tapped title. onCreateView wires the views and the
 * click listener, then calls initPtr, which starts an automatic refresh after 150 ms. Each refresh
 * waits a further second, calls initData to request the titles, and then ends the refresh
 * animation. initData resets regulars; a non-null response replaces it and either creates the
 * adapter or passes the new list to it. The click handler indexes regulars rather than the
 * adapter, so the two must hold the same list.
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
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.activities.LawNavigateActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LegalRegulationActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawTitleCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawTitleItemRes;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LawRegularFragment extends Fragment {

    private LawNavigateActivity activity;
    private PtrFrameLayout ptr;
    private ListView lvLawRegular;

    private UtilCommonAdapter<LawTitleItemRes.TitleBean> adapter;
    private List<LawTitleItemRes.TitleBean> regulars;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_law_regular, container, false);
        // Fails with ClassCastException unless the host is a LawNavigateActivity, whose
        // getAppAction serves the request.
        activity = (LawNavigateActivity) getActivity();
        ptr = (PtrFrameLayout) v.findViewById(R.id.ptr_law_regular);
        lvLawRegular = (ListView) v.findViewById(R.id.lv_law_regular);
        lvLawRegular.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // regulars is empty from the reset in initData until a non-null response arrives,
                // so taps in that window are ignored. Otherwise position indexes the same list the
                // adapter was last given.
                if (regulars != null && regulars.size() > 0){
                    LawTitleItemRes.TitleBean titleBean = regulars.get(position);
                    Intent intent = new Intent(getActivity(), LegalRegulationActivity.class);
                    // The id is sent as a String under "regulationId".
                    intent.putExtra("regulationId", titleBean.getId() + " ");
                    startActivity(intent);
                }
            }
        });
        initPtr();
        return v;
    }

    private void initPtr() {
        // autoRefresh is posted to run on the UI thread 150 ms after the view is returned, and it
        // leads into onRefreshBegin.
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
                // Waits one second, then sends the request and marks the refresh complete straight
                // away; completion does not depend on which callback fires.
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
                // Auto load-more is off, and any manual load-more is closed immediately with no
                // request.
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        // Cleared before each request. This keeps taps inert until new titles arrive, and it stays
        // empty if the request fails.
        regulars = new ArrayList<>();
        LoadDialog.show(activity);
        activity.getAppAction().getLawTitle(new LawTitleCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Either callback closes the LoadDialog opened before the request.
                LoadDialog.dismiss(activity);
                ToastUtil.shortToast(activity, "onError " + e.getMessage());
            }

            @Override
            public void onResponse(List<LawTitleItemRes.TitleBean> response, int id) {
                LoadDialog.dismiss(activity);
                // A null response leaves the adapter and its rows untouched.
                if (response != null) {
                    regulars = response;
                    if (adapter == null) {
                        // Created only once; each row shows just the title name in R.id.tv_law.
                        adapter = new UtilCommonAdapter<LawTitleItemRes.TitleBean>(activity, regulars, R.layout.item_navigation) {
                            @Override
                            public void convert(UtilViewHolder holder, LawTitleItemRes.TitleBean item) {
                                TextView textView = holder.getView(R.id.tv_law);
                                // A null item leaves the row's text unchanged.
                                if (item != null) {
                                    textView.setText(item.getName());
                                }
                            }
                        };
                    } else {
                        adapter.onDataChange(regulars);
                    }
                    // Re-set after every successful response, whether the adapter was just built
                    // or only updated.
                    lvLawRegular.setAdapter(adapter);
                }
            }
        });
    }
}
