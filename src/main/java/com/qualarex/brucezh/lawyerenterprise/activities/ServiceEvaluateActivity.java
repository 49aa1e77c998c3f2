/*
 * Lists law-help cases fetched with status "9", and opens the tapped case in ServiceListActivity.
 * Loading is driven by the pull-to-refresh layout. onCreate sets it up, an automatic refresh fires
 * after 150 ms, and each refresh calls initData one second later. initData shows a load dialog,
 * requests the cases, and sorts them with TimeComparator. On the first success it builds the
 * adapter; on later successes it feeds the adapter the new list. A null response shows the
 * empty-content view instead. Load-more is not triggered automatically and ends at once.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.TimeComparator;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ServiceEvaluateActivity extends BaseActivity {

    private ListView lvEvaluate;
    private List<LawHelpItemRes.ItemBean> serviceItems;
    private PtrClassicLayoutCompat ptr;
    private UtilCommonAdapter<LawHelpItemRes.ItemBean> adapter;
    /**
     * Empty-state layout, made visible only when the response is null.
     */
    private LinearLayout noContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_evaluate);
        lvEvaluate = (ListView) findViewById(R.id.lv_evaluate);
        noContent = (LinearLayout) findViewById(R.id.no_content);
        TextView tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHint.setText("暂无待评价的服务");
        ptr = (PtrClassicLayoutCompat) findViewById(R.id.ptr_evaluate);
        setTitle("服务评价");
        initPtr();
    }

    private void initPtr() {
        // The first load goes through autoRefresh, so it takes the same handler path as a user
        // pull.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150);
        // Load-more sends no request; the listener below just ends it.
        ptr.setAutoLoadMoreEnable(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete follows initData directly rather than waiting for the response
                // callback, so the load dialog is what covers the request.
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
                ptr.loadMoreComplete(true);
            }
        });
    }

    private void initData() {
        // The list is cleared before each request. If the request fails, rows stay on screen, and
        // clicks read them from the adapter.
        serviceItems = new ArrayList<>();
        LoadDialog.show(mContext);
        String status = "9";
        getAppAction().getCases(status, new LawHelpCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On error only the dialog and a toast change; noContent and the adapter keep
                // their previous state.
                LoadDialog.dismiss(mContext);
                ToastUtil.longToast(mContext, "请求失败，请检查网络...");
            }

            @Override
            public void onResponse(List<LawHelpItemRes.ItemBean> response, int id) {
                LoadDialog.dismiss(mContext);
                // Any non-null response, even an empty list, hides the empty view; only null shows
                // it.
                if (response != null) {
                    noContent.setVisibility(View.INVISIBLE);
                    serviceItems = response;
                    // Sorted in place before reaching the adapter, so click positions follow
                    // TimeComparator's order.
                    Collections.sort(serviceItems, new TimeComparator());
                    // The adapter is built once; later refreshes pass the new list through
                    // onDataChange.
                    if (adapter == null) {
                        adapter = new UtilCommonAdapter<LawHelpItemRes.ItemBean>(mContext, serviceItems, R.layout.item_service_handle) {
                            @Override
                            public void convert(UtilViewHolder holder, LawHelpItemRes.ItemBean bean) {
                                TextView serviceNumber = (TextView) holder.getView(R.id.tv_service_number);
                                TextView time = (TextView) holder.getView(R.id.tv_service_date);
                                TextView address = (TextView) holder.getView(R.id.tv_service_address);
                                TextView company = (TextView) holder.getView(R.id.tv_service_company);
                                TextView state = (TextView) holder.getView(R.id.tv_service_state);
                                TextView category = (TextView) holder.getView(R.id.tv_service_category);
                                TextView lawyerName = (TextView) holder.getView(R.id.tv_service_name);
                                // A null bean leaves every view as the reused row last had it.
                                if (bean!=null){
                                    serviceNumber.setText("服务编号："+bean.getReferenceNumber());
                                    address.setText(getAddress(bean));
                                    // createdDate is parsed with FORMAT_T and shown again with
                                    // FORMAT_YMDHM.
                                    Date date = DateUtil.str2Date(bean.getCreatedDate(), DateUtil.FORMAT_T);
                                    String timeStr = DateUtil.date2Str(date, DateUtil.FORMAT_YMDHM);
                                    time.setText(timeStr);
                                    // Company, service group and member may be null. In that case
                                    // the TextView stays empty, so a reused row shows none of
                                    // another item's.
                                    company.setText("");
                                    category.setText("");
                                    lawyerName.setText("");
                                    if (bean.getCompany() != null){
                                        company.setText(bean.getCompany().getName());
                                    }

                                    if (bean.getCompany() != null&&bean.getCompany().getServiceGroup()!=null){
                                        category.setText(bean.getCompany().getServiceGroup().getName());
                                    }
                                    if (bean.getMember() != null){
                                        lawyerName.setText(bean.getMember().getName());
                                    }
                                    // Only statuses 8, 9 and 10 set the state text; any other
                                    // value leaves what the reused row showed.
                                    int status = bean.getStatus();
                                    switch (status) {
                                        case 8:
                                            state.setText("服务中");
                                            break;
                                        case 9:
                                            state.setText("等待评价");
                                            break;

                                        case 10:
                                            state.setText("服务结束");
                                            break;
                                    }
                                }
                            }
                        };
                    }else {
                        adapter.onDataChange(serviceItems);
                    }
                    // The adapter is set again on every success, even when it was reused.
                    lvEvaluate.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }
            }
        });
        // Registered again on every refresh. It reads the adapter at click time, so the position
        // maps into the sorted list on screen.
        lvEvaluate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ServiceListActivity.class);
                // A null item still starts ServiceListActivity, just without the itemBean extra.
                LawHelpItemRes.ItemBean item = adapter.getItem(position);
                if (item!=null) {
                    intent.putExtra("itemBean", item);
                }
                startActivity(intent);
            }
        });

    }

    /**
     * Joins country, province, city and district, with no separator. Each level is read only when
     * the level above it is present; a missing part stays empty.
     */
    private String getAddress(LawHelpItemRes.ItemBean item) {
        String country = "";
        String province = "";
        String city = "";
        String district = "";
        if (item.getCompany() != null) {
            if (item.getCompany().getDistrict() != null) {
                district = item.getCompany().getDistrict().getName();
                if (item.getCompany().getDistrict().getCity() != null) {
                    city = item.getCompany().getDistrict().getCity().getName();
                    if (item.getCompany().getDistrict().getCity().getProvince() != null) {
                        province = item.getCompany().getDistrict().getCity().getProvince().getName();
                        if (item.getCompany().getDistrict().getCity().getProvince().getCountry() != null) {
                            country = item.getCompany().getDistrict().getCity().getProvince().getCountry().getName();
                        }
                    }
                }
            }
        }
        // Example: a company whose district has a city but no province gives the city name
        // followed by the district name, with country and province left empty.
        return country + province + city + district;
    }
}
