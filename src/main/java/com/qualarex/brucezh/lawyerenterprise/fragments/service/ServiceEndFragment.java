/*
 * Lists the cases fetched with status "8" in a pull-to-refresh list whose rows all read 服务中, and
 * opens ServiceListActivity with the tapped case. onCreateView binds the views, calls
 * initServiceEndPtr and registers an ObserverManager listener that can rerun it. initServiceEndPtr
 * schedules an automatic refresh; a second after the refresh starts, its handler calls
 * getServiceEndRequest. That request's callback sorts the response, builds the adapter on the
 * first success or passes it the new list afterwards, and attaches it to the list. The adapter
 * field belongs to the fragment, not the view, so a rebuilt view gets the existing adapter back on
 * its next successful response.
 */
package com.qualarex.brucezh.lawyerenterprise.fragments.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceHandleActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceListActivity;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.observe.ObserverListener;
import com.qualarex.brucezh.lawyerenterprise.utils.observe.ObserverManager;
import com.qualarex.brucezh.lawyerenterprise.widgets.TimeComparator;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ServiceEndFragment extends Fragment {
    /**
     * Host activity, set in onCreateView. It owns the LoadDialog, gives the adapter its context,
     * is the source of the Intent, and supplies getAppAction for the network call.
     */
    private ServiceHandleActivity activity;
    private ListView lvServiceEnd;
    /**
     * Created once, on the first non-null response, and reused after that through onDataChange. It
     * stays null until then, so no code that can run before a response may dereference it.
     */
    private UtilCommonAdapter<LawHelpItemRes.ItemBean> adapter;
    private PtrClassicLayoutCompat ptr;

    /**
     * Placeholder whose hint text is set in onCreateView. It is shown only when a response arrives
     * as null and hidden on any non-null one.
     */
    private LinearLayout noContent;
    /**
     * Holds the latest sorted response. getServiceEndRequest sets it to a fresh empty list before
     * each call, and the first adapter is built on the list held when the first response arrives.
     */
    private List<LawHelpItemRes.ItemBean> serviceItems;
    /**
     * The type-2 listener of the current view, removed with the view in onDestroyView.
     */
    private ObserverListener observerListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_service_handle_layout, container, false);
        // The cast requires the host to be a ServiceHandleActivity; any other host fails here with
        // a ClassCastException.
        activity = (ServiceHandleActivity) getActivity();
        lvServiceEnd = v.findViewById(R.id.lv_service_handle);
        noContent = v.findViewById(R.id.no_content);
        TextView tvHint = v.findViewById(R.id.tv_hint);
        tvHint.setText("暂无结束的事项");
        ptr = v.findViewById(R.id.ptr_service_handle);
        // Must come after ptr is found above, because it posts to ptr and configures it right
        // away.
        initServiceEndPtr();
        // A notice with fromType 2 reruns the setup, which schedules a fresh automatic refresh;
        // other types are ignored. The listener is removed with the view in onDestroyView.
        observerListener = new ObserverListener() {
            @Override
            public void observerUpData(int fromType) {
                if (fromType == Const.UPDATE_SERVICE_HANDLE) {
                    initServiceEndPtr();
                }
            }
        };
        // A listener is registered on every onCreateView and removed in onDestroyView, so each
        // view's listener is registered only while that view exists.
        ObserverManager.getInstance().add(observerListener);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal a later notice could still reach initServiceEndPtr and touch the
        // ptr of the destroyed view.
        ObserverManager.getInstance().remove(observerListener);
    }

    /**
     * Each call sets the refresh handler and load-more listener again and schedules one more
     * automatic refresh, so every matching observer notice leads to a new fetch.
     */
    private void initServiceEndPtr() {
        // The 150 ms delay makes autoRefresh run on the UI thread after onCreateView has returned
        // the view, not while it is still being built.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);
        // Reaching the end of the list never triggers loading more; the data comes in one piece
        // from a refresh.
        ptr.setAutoLoadMoreEnable(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request starts 1000 ms after the refresh begins. refreshComplete runs as
                // soon as getServiceEndRequest returns and does not wait for its callback, so the
                // LoadDialog shown by the request covers the wait for the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getServiceEndRequest();
                        ptr.refreshComplete();
                    }
                }, 1000);
            }
        });

        // Completes any load-more at once without fetching, so the rows change only through a
        // refresh.
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                ptr.loadMoreComplete(true);
            }
        });
    }

    /**
     * serviceItems is replaced on each run; the click listener reads the adapter's rows at click
     * time, so it always indexes the rows shown.
     */
    private void getServiceEndRequest() {
        // The fresh list replaces the previous one before the call. If the call fails, the field
        // stays empty, but the adapter is not touched and the rows already shown remain.
        serviceItems = new ArrayList<>();
        LoadDialog.show(activity);
        // The status string is the only difference between this request and the one in
        // ServingFragment, which sends "8".
        String status = "10";
        activity.getAppAction().getCases(status, new LawHelpCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks dismiss the dialog first, so it closes whether the call fails or
                // succeeds. The error path leaves the list and the placeholder as they were.
                LoadDialog.dismiss(activity);
                ToastUtil.longToast(getActivity(), "请求失败，请检查网络...");
            }

            @Override
            public void onResponse(List<LawHelpItemRes.ItemBean> response, int id) {
                LoadDialog.dismiss(activity);
                // A null response shows the placeholder but keeps any rows from an earlier
                // response. A non-null empty list hides the placeholder and leaves the list with
                // no rows.
                if (null != response) {
                    // INVISIBLE hides the placeholder but keeps its layout space.
                    noContent.setVisibility(View.INVISIBLE);
                    serviceItems = response;
                    // Sorts the response list in place, so the adapter sees it already ordered.
                    Collections.sort(serviceItems, new TimeComparator());
                    if (null == adapter) {
                        // Built only on the first non-null response; convert then fills one row
                        // layout per item.
                        adapter = new UtilCommonAdapter<LawHelpItemRes.ItemBean>(activity, serviceItems, R.layout.item_service_handle) {
                            @Override
                            public void convert(UtilViewHolder holder, LawHelpItemRes.ItemBean item) {
                                TextView serviceNumber = holder.getView(R.id.tv_service_number);
                                TextView time = holder.getView(R.id.tv_service_date);
                                TextView address = holder.getView(R.id.tv_service_address);
                                TextView company = holder.getView(R.id.tv_service_company);
                                TextView state = holder.getView(R.id.tv_service_state);
                                TextView category = holder.getView(R.id.tv_service_category);
                                TextView lawyerName = holder.getView(R.id.tv_service_name);
                                // Company, category and lawyer fields are set only when their
                                // objects are present, and cleared first so a reused row shows
                                // none of another item's.
                                if (null != item) {
                                    serviceNumber.setText("服务编号：" + item.getReferenceNumber());
                                    address.setText(getAddress(item));
                                    // The created date is parsed with FORMAT_T and shown again in
                                    // FORMAT_YMDHM.
                                    Date participateDate = DateUtil.str2Date(item.getCreatedDate(), DateUtil.FORMAT_T);
                                    time.setText(DateUtil.date2Str(participateDate, DateUtil.FORMAT_YMDHM));
                                    company.setText("");
                                    category.setText("");
                                    lawyerName.setText("");
                                    if (null != item.getCompany()) {
                                        company.setText(item.getCompany().getName());
                                    }
                                    if (null != item.getCompany() && null != item.getCompany().getServiceGroup()) {
                                        category.setText(item.getCompany().getServiceGroup().getName());
                                    }
                                    if (null != item.getMember()) {
                                        lawyerName.setText(item.getMember().getName());
                                    }
                                    // The state text is the same fixed text on every row of this
                                    // tab; it is not read from the item.
                                    state.setText("服务结束");
                                }
                            }
                        };
                    } else {
                        // Later responses hand the new sorted list to the existing adapter instead
                        // of building a new one.
                        adapter.onDataChange(serviceItems);
                    }
                    // The adapter is attached again on every success because a recreated view has
                    // a new ListView with no adapter. notifyDataSetChanged then redraws the rows.
                    lvServiceEnd.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else
                    noContent.setVisibility(View.VISIBLE);
            }
        });
        // Set on every request; each call replaces the previous listener on the same ListView.
        lvServiceEnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ServiceListActivity.class);
                // The clicked row's item is read through the AdapterView, using the position of
                // the tap.
                LawHelpItemRes.ItemBean itemBean = (LawHelpItemRes.ItemBean) parent.getItemAtPosition(position);
                // With no item, the activity still opens, only without the "itemBean" extra.
                if (null != itemBean) {
                    intent.putExtra("itemBean", itemBean);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Walks from the company to its district, then city, province and country, stopping at the
     * first missing link, and joins the names from country down to district. Example: a district
     * with a city but no province gives "" + "" + city + district.
     */
    private String getAddress(LawHelpItemRes.ItemBean itemBean) {
        // Missing parts stay empty so the joined address shows no "null"
        String country = "", province = "", city = "", district = "";
        if (null != itemBean.getCompany() && null != itemBean.getCompany().getDistrict()) {
            district = itemBean.getCompany().getDistrict().getName();
            if (null != itemBean.getCompany().getDistrict().getCity()) {
                city = itemBean.getCompany().getDistrict().getCity().getName();
                if (null != itemBean.getCompany().getDistrict().getCity().getProvince()) {
                    province = itemBean.getCompany().getDistrict().getCity().getProvince().getName();
                    if (null != itemBean.getCompany().getDistrict().getCity().getProvince().getCountry()) {
                        country = itemBean.getCompany().getDistrict().getCity().getProvince().getCountry().getName();
                    }
                }
            }
        }
        // No separators are inserted, so the four parts run together in one string.
        return country + province + city + district;
    }
}
