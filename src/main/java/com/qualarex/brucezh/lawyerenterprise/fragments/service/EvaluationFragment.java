/*
 * Shows the service cases awaiting evaluation, status 9, in a pull-to-refresh list, and opens a
 * tapped case in ServiceListActivity. Creating the view sets up the refresh layout, which
 * refreshes itself shortly after, and passes a receiver to BroadcastManager under the action name
 * 评价列表. Each broadcast re-runs that setup and so triggers another refresh. Every refresh goes
 * through getEvaluationRequest, which fetches the cases from the hosting ServiceHandleActivity's
 * app action, sorts them with TimeComparator and binds them to one adapter built on the first
 * reply. onDestroy destroys the registration by the same action name.
 */
package com.qualarex.brucezh.lawyerenterprise.fragments.service;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.TimeComparator;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.BroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 * 服务管理--待评价
 */
public class EvaluationFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView, so the fragment must sit in a ServiceHandleActivity or
     * the cast fails. It supplies the app action for requests and the context for the dialog and
     * the adapter.
     */
    private ServiceHandleActivity activity;
    private PtrClassicLayoutCompat ptr;
    private ListView lvEvaluation;
    /**
     * Built on the first non-null reply and then kept. Later replies pass their list to this same
     * instance instead of creating a new adapter.
     */
    private UtilCommonAdapter<LawHelpItemRes.ItemBean> adapter;
    /**
     * Latest reply, sorted in place. It is reset to an empty list when each request starts and
     * holds that list until the reply arrives.
     */
    private List<LawHelpItemRes.ItemBean> serviceItems;
    private LinearLayout noContent;
    /**
     * One receiver instance for the fragment's whole life. It is added under the action name each
     * time the view is created, and that name is passed to destroy in onDestroy.
     */
    private ServiceBroadcast serviceBroadcast = new ServiceBroadcast();

    public EvaluationFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_service_handle_layout, container, false);
        activity = (ServiceHandleActivity) getActivity();
        lvEvaluation = (ListView) v.findViewById(R.id.lv_service_handle);
        noContent = (LinearLayout) v.findViewById(R.id.no_content);
        TextView tvHint = (TextView) v.findViewById(R.id.tv_hint);
        tvHint.setText("暂无待评价的事项");
        ptr = (PtrClassicLayoutCompat) v.findViewById(R.id.ptr_service_handle);
        initEvaluationPtr();
        BroadcastManager.getInstance(getActivity()).addAction("评价列表", serviceBroadcast);
        return v;
    }

    /**
     * 等待评价
     */
    private void initEvaluationPtr() {
        // Triggers the first load 150 ms later by simulating a pull, which runs onRefreshBegin.
        // The handler is set synchronously below, so it is already in place when this runs.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);
        // Load-more is off, and loadMore only reports completion, so the list is never paged. Each
        // refresh fetches every status-9 case again.
        ptr.setAutoLoadMoreEnable(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request is sent 1000 ms after the pull begins. refreshComplete closes the
                // header as soon as the request is issued, and LoadDialog covers the wait until a
                // callback dismisses it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getEvaluationRequest();
                        ptr.refreshComplete();
                    }
                }, 1000);
            }
        });
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void getEvaluationRequest() {
        serviceItems = new ArrayList<>();
        LoadDialog.show(activity);
        // Only status 9 is requested, so every row gets the fixed waiting-for-evaluation label set
        // in the binder below, and no status switch is needed.
        String status = "9";
        activity.getAppAction().getCases(status, new LawHelpCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks dismiss the dialog shown above. On error only a toast appears,
                // and the rows already shown stay as they were.
                LoadDialog.dismiss(activity);
                ToastUtil.longToast(getActivity(), "请求失败，请检查网络...");
            }

            @Override
            public void onResponse(final List<LawHelpItemRes.ItemBean> response, int id) {
                LoadDialog.dismiss(activity);
                // A null reply shows the empty-state layout and leaves the rows untouched. A
                // non-null reply hides that layout whatever its size.
                if (response != null) {
                    noContent.setVisibility(View.INVISIBLE);
                    serviceItems = response;
                    // Sorted in place before binding, so the rows follow TimeComparator's order.
                    // The adapter receives this same list object.
                    Collections.sort(serviceItems, new TimeComparator());
                    if (adapter == null) {
                        adapter = new UtilCommonAdapter<LawHelpItemRes.ItemBean>(activity,
                                serviceItems, R.layout.item_service_handle) {
                            @Override
                            public void convert(UtilViewHolder holder, LawHelpItemRes.ItemBean item) {
                                TextView serviceNumber = holder.getView(R.id.tv_service_number);
                                TextView time = holder.getView(R.id.tv_service_date);
                                TextView address = holder.getView(R.id.tv_service_address);
                                TextView company = holder.getView(R.id.tv_service_company);
                                TextView state = holder.getView(R.id.tv_service_state);
                                TextView category = holder.getView(R.id.tv_service_category);
                                TextView lawyerName = holder.getView(R.id.tv_service_name);
                                if (item != null) {
                                    serviceNumber.setText("服务编号：" + item.getReferenceNumber());
                                    address.setText(getAddress(item));
                                    // The server's creation time string is parsed with FORMAT_T
                                    // and written back out with FORMAT_YMDHM for display.
                                    Date participateDate = DateUtil.str2Date(item.getCreatedDate(), DateUtil.FORMAT_T);
                                    time.setText(DateUtil.date2Str(participateDate, DateUtil.FORMAT_YMDHM));
                                    // Company, service group and lawyer texts are set only when
                                    // their source object exists, and cleared first so a reused
                                    // row shows none of another item's.
                                    company.setText("");
                                    category.setText("");
                                    lawyerName.setText("");
                                    if (item.getCompany() != null) {
                                        company.setText(item.getCompany().getName());
                                    }
                                    if (item.getCompany() != null && item.getCompany().getServiceGroup() != null) {
                                        category.setText(item.getCompany().getServiceGroup().getName());
                                    }
                                    if (item.getMember() != null) {
                                        lawyerName.setText(item.getMember().getName());
                                    }
                                    state.setText("等待评价");
                                }
                            }
                        };
                    } else {
                        adapter.onDataChange(serviceItems);
                    }
                    // The adapter is set again on every reply, then notifyDataSetChanged redraws
                    // the rows from its current data.
                    lvEvaluation.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
            }
        });
        // This listener is replaced on every request. The position indexes the rows shown, which
        // stay the adapter's last list while serviceItems waits for the response.
        lvEvaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ServiceListActivity.class);
                // Reads the row's item from the list's adapter. If it is null, the detail screen
                // still opens, only without the itemBean extra.
                LawHelpItemRes.ItemBean itemBean = (LawHelpItemRes.ItemBean) parent.getItemAtPosition(position);
                if (itemBean != null) {
                    intent.putExtra("itemBean", itemBean);
                }
                startActivity(intent);
            }
        });
    }

    //获取企业地址
    private String getAddress(LawHelpItemRes.ItemBean itemBean) {
        // The address is joined from the most general part to the most specific: country,
        // province, city, district. Each level is read only when its parent exists; a missing
        // part stays empty.
        String country = "";
        String province = "";
        String city = "";
        String district = "";
        if (itemBean.getCompany() != null && itemBean.getCompany().getDistrict() != null) {
            district = itemBean.getCompany().getDistrict().getName();
            if (itemBean.getCompany().getDistrict().getCity() != null) {
                city = itemBean.getCompany().getDistrict().getCity().getName();
                if (itemBean.getCompany().getDistrict().getCity().getProvince() != null) {
                    province = itemBean.getCompany().getDistrict().getCity().getProvince().getName();
                    if (itemBean.getCompany().getDistrict().getCity().getProvince().getCountry() != null) {
                        country = itemBean.getCompany().getDistrict().getCity().getProvince().getCountry().getName();
                    }
                }
            }
        }
        // The parts are joined with no separator. For example, country A, province B, city C and
        // district D give "ABCD", and a company with no district gives an empty string.
        return country + province + city + district;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same action name that onCreateView passed to addAction, so it is this
        // fragment's registration that is destroyed.
        BroadcastManager.getInstance(getActivity()).destroy("评价列表");
    }

    private class ServiceBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-runs the whole setup: a new autoRefresh is posted 150 ms later and the refresh
            // handlers are replaced, so each broadcast reloads the list through onRefreshBegin and
            // getEvaluationRequest.
            initEvaluationPtr();
        }
    }
}
