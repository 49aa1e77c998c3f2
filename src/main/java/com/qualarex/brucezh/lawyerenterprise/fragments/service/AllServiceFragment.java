/*
 * Shows every service case with status 8, 9 or 10 in a pull-to-refresh list, and opens a tapped
 * case in ServiceListActivity. Creating the view sets up the refresh layout, which refreshes
 * itself shortly after, and registers an observer so that other screens can trigger a reload. Each
 * refresh, whether from a pull, the automatic start or a notification, goes through getAllRequest.
 * That method asks the hosting ServiceHandleActivity's app action for the cases, sorts the reply
 * with TimeComparator and binds it to one adapter, which is built on the first reply and given new
 * lists after that. Each row shows the number, creation time, address from getAddress, company,
 * service group, lawyer and a status label.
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

/**
 * A simple {@link Fragment} subclass.
 * 服务管理--全部
 */
public class AllServiceFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView, so the fragment must sit in a ServiceHandleActivity or
     * the cast fails. It supplies the app action used for requests and the context for the load
     * dialog and the adapter.
     */
    private ServiceHandleActivity activity;
    private PtrClassicLayoutCompat ptr;
    private ListView lvAll;
    private LinearLayout noContent;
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
    private TextView tvHint;
    /**
     * The type-2 listener of the current view, removed with the view in onDestroyView.
     */
    private ObserverListener observerListener;

    public AllServiceFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_service_handle_layout, container, false);
        lvAll = (ListView) v.findViewById(R.id.lv_service_handle);
        noContent = (LinearLayout) v.findViewById(R.id.no_content);
        tvHint = (TextView) v.findViewById(R.id.tv_hint);
        // Text of the empty-state layout, shown when a request returns null.
        tvHint.setText("暂无服务的事项");
        ptr = (PtrClassicLayoutCompat) v.findViewById(R.id.ptr_service_handle);
        activity = (ServiceHandleActivity) getActivity();
        initAllPtr();
        // A listener is registered on each view creation and removed in onDestroyView. Only
        // notifications of type 2 reload this list; other types are ignored.
        observerListener = new ObserverListener() {
            @Override
            public void observerUpData(int fromType) {
                if (fromType == Const.UPDATE_SERVICE_HANDLE) { //收到类型为2的通知时刷新列表
                    getAllRequest();
                }
            }
        };
        ObserverManager.getInstance().add(observerListener);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the add in onCreateView, so a recreated view never leaves an earlier listener
        // registered alongside the new one.
        ObserverManager.getInstance().remove(observerListener);
    }

    /**
     * 初始化全部事项
     */
    private void initAllPtr() {
        // Triggers the first load 150 ms after setup by simulating a pull, which runs
        // onRefreshBegin below. The handler is set synchronously further down, so it is in place
        // before the delayed run fires.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);
        // Load-more is switched off, and loadMore only reports completion, so the list is never
        // paged. Each refresh fetches the whole set again.
        ptr.setAutoLoadMoreEnable(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request is sent 1000 ms after the pull begins. refreshComplete then closes
                // the header as soon as the request is issued, and LoadDialog covers the wait
                // until the reply or the error callback dismisses it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllRequest();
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

    private void getAllRequest() {
        serviceItems = new ArrayList<>();
        LoadDialog.show(activity);
        // Comma-separated status codes. The row binder labels exactly these three: 8 in service, 9
        // awaiting evaluation, 10 finished.
        String status = "8,9,10";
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
                // A null reply shows the empty-state layout and leaves the adapter and its rows
                // untouched. A non-null reply hides that layout whatever its size.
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
                                    serviceNumber.setText("服务编号：" + item.getReferenceNumber() );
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
                                    // Only the three requested statuses set a label. Any other
                                    // value leaves the state text as the row last had it.
                                    switch (item.getStatus()) {
                                        case 8:    //服务中
                                            state.setText("服务中");
                                            break;
                                        case 9:    //等待评价
                                            state.setText("等待评价");
                                            break;
                                        case 10:   //服务结束
                                            state.setText("服务结束");
                                            break;
                                    }
                                }
                            }
                        };
                    } else {
                        adapter.onDataChange(serviceItems);
                    }
                    // The adapter is set again on every reply, then notifyDataSetChanged redraws
                    // the rows from its current data.
                    lvAll.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
            }
        });
        // This listener is replaced on every request. The position indexes the rows shown, which
        // stay the adapter's last list while serviceItems waits for the response.
        lvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
        // province, city, district. Each level is read only when its parent exists, so a missing
        // district skips all four; a missing part stays empty.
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
}
