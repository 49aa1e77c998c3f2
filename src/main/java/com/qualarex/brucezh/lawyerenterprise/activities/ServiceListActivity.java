/*
 * Shows the services booked under one case and lets the user open a service, add a new one, end
 * the case or go to evaluation. The case arrives as a serialized itemBean extra; each
 * pull-to-refresh saves its id to shared preferences and requests the service list, and the
 * response drives both the list adapter and the bottom-bar and title-button state. Screens started
 * for a result, and the REFRESH_SERVICE_LIST broadcast, trigger a reload through the same request
 * path. Ending the case changes its state on the server, notifies observers, opens the handling
 * screen and closes this one.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.constant.Const;
import com.qualarex.brucezh.lawyerenterprise.network.callback.LawHelpStateCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ServiceListCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.AppointmentRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpItemRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawHelpStateRes;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.UtilSP;
import com.qualarex.brucezh.lawyerenterprise.utils.observe.ObserverManager;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.CustomDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.refresh.PtrClassicLayoutCompat;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.BroadcastManager;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ServiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Created on the first non-empty response and then reused; later loads hand it the new list
     * through onDataChange.
     */
    private UtilCommonAdapter<AppointmentRes.AppointItem> adapter;
    private ListViewForScrollView lvServicelist;
    /**
     * Replaced with a new empty list at the start of every request and then with the server's
     * response, so it can become null if the response is null; click handlers index into it by
     * list position.
     */
    private List<AppointmentRes.AppointItem> serviceItems;
    private PtrClassicLayoutCompat ptr;
    private LinearLayout llNoContent;
    private String caseId;
    /**
     * Read once in onCreate from the "itemBean" extra; its id and status decide what is requested
     * and which bottom-bar state is shown.
     */
    private LawHelpItemRes.ItemBean itemBean;
    private TextView left;
    private TextView right;
    private LinearLayout titleRight;
    /**
     * The four request codes are only compared in onActivityResult, where each of them triggers
     * the same reload.
     */
    private final int REQUEST_TEL = 1;
    private final int REQUEST_SMS = 2;
    private final int REQUEST_LOCATION = 3;
    private final int REQUEST_EVALUATE = 4;
    /**
     * Built at field initialization so that the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private ServiceBroadcast serviceBroadcast = new ServiceBroadcast();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);

        // Any broadcast with this action reaches ServiceBroadcast, which reruns initPtr and so
        // starts a fresh automatic refresh.
        registerReceiver(serviceBroadcast, new IntentFilter("REFRESH_SERVICE_LIST"));
        setTitle("服务列表");
        setImgLeftVisible(View.VISIBLE);
        setImgRightVisible(View.VISIBLE);
        getIvRight().setBackgroundResource(R.mipmap.consult_add);
        titleRight = (LinearLayout) findViewById(R.id.ll_base_title_right);
        titleRight.setOnClickListener(new AddServiceListener());

        lvServicelist = (ListViewForScrollView) findViewById(R.id.lv_service_list);
        lvServicelist.setOnItemClickListener(this);

        ptr = (PtrClassicLayoutCompat) findViewById(R.id.ptr_service_list);
        llNoContent = (LinearLayout) findViewById(R.id.ll_service_no_content_3);
        left = (TextView) findViewById(R.id.tv_service_list_left);
        right = (TextView) findViewById(R.id.tv_service_list_right);

        // The cast assumes the extra is a LawHelpItemRes.ItemBean; if the extra is absent,
        // itemBean stays null.
        if (getIntent() != null) {
            itemBean = (LawHelpItemRes.ItemBean) getIntent().getSerializableExtra("itemBean");
        }
        left.setOnClickListener(new LookCaseDetailListener());


        initPtr();
    }

    /**
     * Can run more than once, from onCreate and from each broadcast; every call schedules another
     * auto refresh and installs the handlers again.
     */
    private void initPtr() {
        // postDelayed on the view runs autoRefresh 150 ms later, after onCreate has returned, and
        // that auto refresh calls onRefreshBegin below.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
            }
        }, 150L);
        ptr.setAutoLoadMoreEnable(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After a fixed 1000 ms it starts the request and closes the refresh header
                // straight away, without waiting for the network reply; LoadDialog stays on screen
                // until the reply or the error arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        ptr.refreshComplete();
                    }
                }, 1000L);
            }
        });

        // Load-more is disabled above, and this listener completes any load-more call at once
        // without fetching anything, because the whole list comes back from one request.
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                ptr.loadMoreComplete(true);
            }
        });
    }

    /**
     * Stores the case id under "caseId" so that onActivityResult can reload with it; an empty id
     * is not stored, but it is still passed to the request.
     */
    private void initData() {
        caseId = itemBean.getId();
        if (!TextUtils.isEmpty(caseId)) {
            UtilSP.put(mContext, "caseId", caseId);
        }
        getServiceListRequest(caseId);
    }

    private void getServiceListRequest(String caseId) {

        // Paired with a dismiss in both onError and onResponse, so the dialog closes whichever way
        // the call ends.
        LoadDialog.show(mContext);

        // Resetting to an empty list means that after an error, item clicks do nothing and the add
        // button goes directly to the add-service dialog.
        serviceItems = new ArrayList<>();
        appAction.getService(caseId, new ServiceListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {

                LoadDialog.dismiss(mContext);

                // On error the bottom button is greyed and disabled while the title add button
                // stays clickable; initBottomState is not called on this path.
                right.setBackgroundColor(getResources().getColor(R.color.bottom_text));
                right.setClickable(false);
                titleRight.setClickable(true);

            }

            @Override
            public void onResponse(List<AppointmentRes.AppointItem> response, int id) {

                LoadDialog.dismiss(mContext);

                serviceItems = response;
                // Runs before setData so the bottom state is worked out from the fresh response;
                // an empty or null response shows the no-content layout and leaves the adapter
                // untouched.
                initBottomState();
                if (serviceItems != null && serviceItems.size() > 0) {
                    setData();
                    llNoContent.setVisibility(View.GONE);
                } else {
                    llNoContent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The id comes from shared preferences, where initData stored it, and defaults to "" when
        // nothing was saved.
        String caseId = UtilSP.get(mContext, "caseId", "");
        // Results other than RESULT_OK are ignored, so a screen that is backed out of does not
        // trigger a reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TEL:// 电话服务
                    getServiceListRequest(caseId);
                    break;
                case REQUEST_SMS:// 短信服务
                    getServiceListRequest(caseId);
                    break;
                case REQUEST_LOCATION:// 走访服务
                    getServiceListRequest(caseId);
                    break;
                case REQUEST_EVALUATE:// 提交评价
                    getServiceListRequest(caseId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called only when the list is non-empty; setAdapter runs every time, followed by an explicit
     * notifyDataSetChanged.
     */
    private void setData() {
        if (adapter == null) {
            adapter = new UtilCommonAdapter<AppointmentRes.AppointItem>(mContext, serviceItems, R.layout.item_service_list) {
                @Override
                public void convert(UtilViewHolder holder, AppointmentRes.AppointItem item) {
                    TextView category = (TextView) holder.getView(R.id.tv_service_list_category);
                    TextView date = (TextView) holder.getView(R.id.tv_service_list_date);
                    TextView state = (TextView) holder.getView(R.id.tv_service_list_state);

                    if (item != null) {
                        // The three type strings are the same ones onItemClick uses to pick the
                        // detail screen.
                        if ("AppointmentPhone".equals(item.getType())) {
                            category.setText("电话服务");
                        }
                        if ("AppointmentSMS".equals(item.getType())) {
                            category.setText("短信服务");
                        }
                        if ("AppointmentOnSite".equals(item.getType())) {
                            category.setText("走访服务");
                        }
                        // Converts the server timestamp from DateUtil.FORMAT_T into
                        // DateUtil.FORMAT_YMDHM for display.
                        Date participateDate = DateUtil.str2Date(item.getCreatedDate(), DateUtil.FORMAT_T);
                        date.setText(DateUtil.date2Str(participateDate, DateUtil.FORMAT_YMDHM));
                        // Only statuses 0 to 3 have labels; any other value sets no text on the
                        // state view.
                        switch (item.getStatus()) {
                            case 0:
                                state.setText("等待接受");
                                break;
                            case 1:
                                state.setText("等待服务");
                                break;
                            case 2:
                                state.setText("服务中");
                                break;
                            case 3:
                                state.setText("服务结束");
                                break;

                        }
                    }
                }
            };
        } else {
            adapter.onDataChange(serviceItems);
        }

        lvServicelist.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Case status 10 disables everything and hides the add button, and status 9 turns the bottom
     * button into the evaluation action. Any other status enables ending the case only when every
     * service has status 3: with statuses 3, 3 and 1 the count is 2 of 3, so the button is greyed,
     * while 3, 3 and 3 gives 3 of 3 and makes it blue with EndTheCaseListener.
     */
    private void initBottomState() {
        if (itemBean.getStatus() == 10) {
            right.setBackgroundColor(getResources().getColor(R.color.bottom_text));
            right.setClickable(false);
            right.setText("事项已结束");
            titleRight.setClickable(false);
            titleRight.setVisibility(View.GONE);
        } else if (itemBean.getStatus() == 9) {
            right.setBackgroundColor(getResources().getColor(R.color.blue));
            right.setClickable(true);
            right.setText("去评价");
            titleRight.setClickable(false);
            titleRight.setVisibility(View.VISIBLE);
            right.setOnClickListener(new GoEvaluateListener());
        } else {
            int count = 0;
            // With a null list none of the views change; with an empty list the end button stays
            // disabled but services can still be added.
            if (serviceItems != null) {
                if (serviceItems.size() > 0) {
                    for (int j = 0; j < serviceItems.size(); j++) {
                        AppointmentRes.AppointItem item = serviceItems.get(j);
                        if (item.getStatus() == 3) {
                            count++;
                        }
                    }
                    if (count == serviceItems.size()) {
                        right.setBackgroundColor(getResources().getColor(R.color.blue));
                        right.setClickable(true);
                        titleRight.setClickable(true);
                        titleRight.setVisibility(View.VISIBLE);
                        right.setOnClickListener(new EndTheCaseListener());
                    } else {
                        right.setBackgroundColor(getResources().getColor(R.color.bottom_text));
                        right.setClickable(false);
                        titleRight.setClickable(true);
                        titleRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    right.setBackgroundColor(getResources().getColor(R.color.bottom_text));
                    right.setClickable(false);
                    titleRight.setClickable(true);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes serviceItems directly, which relies on the adapter showing that
        // same list in the same order.
        if (serviceItems != null && serviceItems.size() > 0) {
            AppointmentRes.AppointItem item = serviceItems.get(position);
            Intent intent = new Intent();
            if (item != null) {
                // Each type opens its own detail screen with the service id, and each uses the
                // request code that reloads the list when the screen returns RESULT_OK.
                if ("AppointmentPhone".equals(item.getType())) {
                    startActivityForResult(new Intent(mContext, ServiceTelDetailActivity.class).putExtra("Id", item.getId()), REQUEST_TEL);

                }
                if ("AppointmentSMS".equals(item.getType())) {
                    startActivityForResult(new Intent(mContext, ServiceMsgDetailActivity.class).putExtra("Id", item.getId()), REQUEST_SMS);

                }
                if ("AppointmentOnSite".equals(item.getType())) {
                    startActivityForResult(new Intent(mContext, ServiceLocationDetailActivity.class).putExtra("Id", item.getId()), REQUEST_LOCATION);

                }
            }
        }
    }

    private void showAddServiceDialog() {
        // Each of the three callbacks closes the dialog, then starts its create screen with the
        // case id, passing it only when itemBean is set, under a request code that reloads the
        // list on success.
        CustomDialog.getInstance().showServiceDialog(mContext, new CustomDialog.EventCallback() {
            @Override
            public void tel(Dialog dialog) {
                dialog.dismiss();
                Intent tel = new Intent(mContext, ServiceTelActivity.class);
                if (itemBean != null) {
                    tel.putExtra("caseId", itemBean.getId());
                }
                startActivityForResult(tel, REQUEST_TEL);
            }

            @Override
            public void msg(Dialog dialog) {
                dialog.dismiss();
                Intent msg = new Intent(mContext, ServiceMsgActivity.class);
                if (itemBean != null) {
                    msg.putExtra("caseId", itemBean.getId());
                }
                startActivityForResult(msg, REQUEST_SMS);
            }

            @Override
            public void location(Dialog dialog) {
                dialog.dismiss();
                Intent location = new Intent(mContext, ServiceLocationActivity.class);
                if (itemBean != null) {
                    location.putExtra("caseId", itemBean.getId());
                }
                startActivityForResult(location, REQUEST_LOCATION);
            }
        });
    }

    /**
     * Status 9 blocks adding and shows a toast. Otherwise the service statuses are counted again,
     * which refreshes the bottom button the same way initBottomState does, and the dialog opens
     * only when the list is empty or every service has status 3.
     */
    private class AddServiceListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int count = 0;
            if (itemBean != null && itemBean.getStatus() == 9) {// 待评价的事项不能添加服务
                ToastUtil.shortToast(mContext, "请先去评价");
            } else {
                if (serviceItems != null && serviceItems.size() > 0) {
                    for (int j = 0; j < serviceItems.size(); j++) {
                        AppointmentRes.AppointItem item = serviceItems.get(j);
                        if (item.getStatus() == 3) {
                            count++;
                        }
                    }
                    if (count == serviceItems.size()) {
                        right.setBackgroundColor(getResources().getColor(R.color.blue));
                        right.setClickable(true);
                        titleRight.setClickable(true);
                        titleRight.setVisibility(View.VISIBLE);
                        right.setOnClickListener(new EndTheCaseListener());
                    } else {
                        right.setBackgroundColor(getResources().getColor(R.color.bottom_text));
                        right.setClickable(false);
                        titleRight.setClickable(true);
                        titleRight.setVisibility(View.VISIBLE);
                    }
                    // Returns before the dialog opens when at least one service has a status other
                    // than 3; for example, statuses 3 and 2 give a count of 1 of 2.
                    if (count != serviceItems.size()) {
                        ToastUtil.shortToast(mContext, "还有未结束的服务");
                        return;
                    }
                }
                showAddServiceDialog();
            }
        }
    }

    /**
     * Attached only by the all-services-finished branch of the status checks, so ending the case
     * is reachable only once every listed service has status 3.
     */
    private class EndTheCaseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            endCaseRequest();
        }
    }

    /**
     * Attached only when the case status is 9, and it starts evaluation under REQUEST_EVALUATE so
     * the list reloads once evaluation returns RESULT_OK.
     */
    private class GoEvaluateListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, EvaluateActivity.class);
            if (itemBean != null) {
                // EvaluateActivity always reads CaseId; MemberId is added only when the case has a
                // member.
                intent.putExtra("CaseId", itemBean.getId());
                if (itemBean.getMember() != null) {
                    intent.putExtra("MemberId", itemBean.getMemberId());
                }
            }
            startActivityForResult(intent, REQUEST_EVALUATE);
        }
    }

    /**
     * Opens the case detail screen without waiting for a result; the "serviceList" extra is passed
     * as a plain marker value.
     */
    private class LookCaseDetailListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, LawHelpDetailActivity.class);
            if (itemBean != null) {
                intent.putExtra("Id", itemBean.getId());
                intent.putExtra("serviceList", "serviceList");
            }
            startActivity(intent);
        }
    }

    private void endCaseRequest() {
        // This moves the case to status 9, which initBottomState treats as awaiting evaluation. On
        // success, observers are notified with UPDATE_SERVICE_HANDLE, the handling screen opens and
        // this one closes. On error nothing happens.
        appAction.changeState(caseId, "Cases", String.valueOf(9), new LawHelpStateCall() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(LawHelpStateRes response, int id) {
                ObserverManager.getInstance().notifyObserver(Const.UPDATE_SERVICE_HANDLE);
                startActivity(new Intent(mContext, ServiceHandleActivity.class));
                ServiceListActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the BroadcastManager entry registered under this screen's title string, then
        // unregisters the receiver registered in onCreate.
        BroadcastManager.getInstance(mContext).destroy("服务列表");
        unregisterReceiver(serviceBroadcast);
    }

    /**
     * Reacts only to the REFRESH_SERVICE_LIST action it was registered for, and reloads by
     * rerunning initPtr.
     */
    private class ServiceBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initPtr();
        }
    }
}
