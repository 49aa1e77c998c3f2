/*
 * Shows one SMS service appointment, loaded by the id passed in the starting intent, and lets the
 * lawyer accept it, send messages and end it. onCreate binds the views, then initData fetches the
 * appointment. Its response stores item and runs handleData, which fills the screen according to
 * the status, sets appointId and loads the SMS time history. The later server calls use appointId
 * and item, so the buttons depend on that first response having arrived. Accepting moves the
 * status to 2; ending moves it to 3 and closes the screen with RESULT_OK.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.GridImgAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ChangeServiceStateCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.PhoneServiceCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ServiceTimeHistoryCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.SingleServiceCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.AppointmentRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.PhoneServiceResponse;
import com.qualarex.brucezh.lawyerenterprise.network.response.ServiceTimeRes;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;

import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ServiceMsgDetailActivity extends BaseActivity {

    /**
     * True only after handleData sees status 0 with a member id; it makes the send button act as
     * "accept service" for one click, which then clears it.
     */
    private boolean receiveService;
    private Button btnSendService;
    private LinearLayout llbottom;
    /**
     * Appointment id taken from item in handleData and passed to every state and history call; it
     * stays null until the first response arrives.
     */
    private String appointId;
    private TextView state;
    private TextView title;
    /**
     * Unmasked number kept so it can replace the masked text once the service is accepted or
     * finished.
     */
    private String phoneNumber;
    private TextView phone;
    private TextView description;
    private Button btnEndService;

    /**
     * Built on the first non-empty history response and then reused, so later refreshes swap its
     * data instead of creating a new adapter.
     */
    private UtilCommonAdapter<ServiceTimeRes.TimeHistoryItem> adapter;
    private ListViewForScrollView lvTimeHistory;

    private LinearLayout llServiceSmsHistory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_msg_detail);

        setTitle("短信服务");

        description = (TextView) findViewById(R.id.tv_service_sms_detail);
        phone = (TextView) findViewById(R.id.tv_service_sms_phone);

        llServiceSmsHistory = (LinearLayout) findViewById(R.id.ll_service_sms_history);
        // Hidden until getTimeList receives at least one history entry.
        llServiceSmsHistory.setVisibility(View.GONE);
        lvTimeHistory = (ListViewForScrollView) findViewById(R.id.lv_service_sms_time_history);

        btnEndService = (Button) findViewById(R.id.btn_end_service_sms);
        btnSendService = (Button) findViewById(R.id.btn_send_service_sms);
        btnEndService.setOnClickListener(new EndServiceListener());

        llbottom = (LinearLayout) findViewById(R.id.ll_service_sms_bottom);

        grideview = (GridViewForScrollView) findViewById(R.id.gridview_service_msg_detail);
        state = (TextView) findViewById(R.id.tv_service_sms_state);
        title = (TextView) findViewById(R.id.tv_service_msg_detail_title);

        // initData only starts an asynchronous request, so the screen is filled later, in
        // handleData.
        initData();

        initEvent();
    }


    private AppointmentRes.AppointItem item;
    private GridViewForScrollView grideview;

    private void initEvent() {
        btnSendService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In accept mode the click switches the button to sending, reveals the full
                // number, asks the server for status 2 and broadcasts so a listening service list
                // can refresh; the SMS app is not opened on this click.
                if (receiveService) {
                    btnSendService.setText("发送短信");
                    receiveService = false;
                    phone.setText(phoneNumber);
                    endService(2);
                    sendBroadcast(new Intent("REFRESH_SERVICE_LIST"));
                } else {
                    sendMsg();
                }
            }
        });

    }

    /**
     * Reads item, which is set only when the initData response arrives.
     */
    private void sendMsg() {
        // An empty case id is sent when the appointment has none.
        String caseId = "";
        if (!TextUtils.isEmpty(item.getCaseId())) {
            caseId = item.getCaseId();
        }
        if (!TextUtils.isEmpty(item.getPhoneNumber())) {
            // Records the SMS on the server, tagged "ServiceSMS" and with this device's id; a
            // non-null reply reloads the time history so the new entry appears.
            appAction.phoneService(item.getPhoneNumber(), "ServiceSMS", AppUtils.getMyUUID(),
                    caseId, appointId, new PhoneServiceCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.shortToast(mContext, "发送失败！");
                        }

                        @Override
                        public void onResponse(PhoneServiceResponse response, int id) {
                            if (response != null) {
                                getTimeList();
                            }
                        }
                    });
            // Opens the SMS app straight away, without waiting for the server reply.
            showSMSPop();
        }
    }

    /**
     * type is the target status: 2 when accepting and 3 when ending, as passed by the two button
     * handlers.
     */
    private void endService(int type) {
        LoadDialog.show(mContext);
        appAction.changeServiceState(appointId, type, new ChangeServiceStateCall(mContext) {
            @Override
            public void onResponse(EmptyRes response, int id) {
                LoadDialog.dismiss(mContext);
                // Ending closes this screen and returns RESULT_OK to the caller; any other type
                // only updates the status label to "in service".
                if (type == 3) {
                    ToastUtil.shortToast(mContext, "服务已结束");
                    setResult(RESULT_OK, new Intent(mContext, ServiceListActivity.class));
                    finish();
                } else {
                    state.setText("服务中");
                }

            }
        });
    }

    private void showSMSPop() {
        if (!TextUtils.isEmpty(item.getPhoneNumber())) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.getPhoneNumber()));
            startActivity(intent);
        } else {
            ToastUtil.shortToast(mContext, "电话号码不能为空！");
        }
    }

    private void initData() {
        // The "Id" extra is the appointment id sent to the server; a missing extra is still passed
        // on as null.
        if (getIntent() != null) {
            String id = getIntent().getStringExtra("Id");
            getAppAction().getSingleService(id, new SingleServiceCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.shortToast(mContext, "数据获取失败");
                }

                @Override
                public void onResponse(AppointmentRes.AppointItem response, int id) {
                    item = response;
                    handleData();
                }
            });
        }
    }

    private void handleData() {
        if (item == null) {
            return;
        }
        phoneNumber = item.getPhoneNumber();
        // Masks the middle five digits of an 11-digit run, e.g. "13812345678" becomes
        // "138*****678". Shorter numbers are left unchanged; a missing one shows nothing.
        String phone_s = phoneNumber == null ? null : phoneNumber.replaceAll("(\\d{3})\\d{5}(\\d{3})", "$1*****$2");
        // Statuses 2 and 3 below overwrite this masked text with the full number; statuses 0 and 1
        // keep it masked.
        phone.setText(phone_s);
        phone.setText(phone_s);
        if (item != null) {
            // Status codes match the labels shown: 0 waiting to be accepted, 1 waiting for
            // service, 2 in service, 3 finished. The send button is shown only when the
            // appointment has a member id.
            switch (item.getStatus()) {
                case 0:
                    state.setText("等待接受");
                    if (!TextUtils.isEmpty(item.getMemberId())) {
                        btnSendService.setVisibility(View.VISIBLE);
                        btnSendService.setText("接受服务");
                        receiveService = true;
                    }
                    break;
                case 1:
                    state.setText("等待服务");
                    if (!TextUtils.isEmpty(item.getMemberId())) {
                        btnSendService.setVisibility(View.VISIBLE);
                        btnSendService.setText("发送短信");
                    }
                    break;
                case 2:
                    state.setText("服务中");
                    if (!TextUtils.isEmpty(item.getMemberId())) {
                        btnSendService.setVisibility(View.VISIBLE);
                        btnSendService.setText("发送短信");
                        phone.setText(phoneNumber);
                    }
                    break;
                case 3:
                    phone.setText(phoneNumber);
                    state.setText("服务结束");
                    break;
            }
            appointId = item.getId();
            // A finished service hides the whole bottom bar, so neither button can be used.
            if (item.getStatus() == 3) {
                llbottom.setVisibility(View.GONE);
            }
            getTimeList();
            List<String> images = item.getImageUrl();
            GridImgAdapter adapter = new GridImgAdapter(images, mContext);
            grideview.setAdapter(adapter);
            if (!TextUtils.isEmpty(item.getTitle())) {
                title.setText(item.getTitle());
            }
            if (!TextUtils.isEmpty(item.getDetail())) {
                description.setText(item.getDetail());
            }
            grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Copies the image list into an array so the viewer gets all URLs plus the
                    // tapped position, for example position 1 of three images opens the second
                    // one.
                    int count = images.size();
                    String[] covers = new String[count];
                    for (int i = 0; i < images.size(); i++) {
                        covers[i] = images.get(i);
                    }
                    Intent intent = new Intent(mContext, LargeImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putStringArray("listImages", covers);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 获取短信服务记录
     */
    private void getTimeList() {
        // Loads the SMS send times for appointId and refills the history list; it is called after
        // the appointment loads and after each recorded SMS.
        appAction.getServiceTimeHistory(appointId, new ServiceTimeHistoryCall(mContext) {
            @Override
            public void onResponse(List<ServiceTimeRes.TimeHistoryItem> response, int id) {
                // A null or empty reply changes nothing, so the history block keeps its current
                // visibility and contents.
                if (response != null && response.size() > 0) {
                    llServiceSmsHistory.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        adapter = new UtilCommonAdapter<ServiceTimeRes.TimeHistoryItem>(
                                mContext, response, R.layout.item_service_time) {
                            @Override
                            public void convert(UtilViewHolder holder, ServiceTimeRes.TimeHistoryItem item) {
                                TextView time = holder.getView(R.id.tv_service_time_detail);
                                TextView timeTitle = holder.getView(R.id.tv_service_time_title);
                                Date date = DateUtil.parse(item.getCreatedDate(), DateUtil.FORMAT_FULL_T);
                                // Dates come in either of two formats; the second is tried only
                                // when the first fails to parse.
                                if (date == null){
                                    date = DateUtil.parse(item.getCreatedDate(), DateUtil.FORMAT_FULL_T2);
                                }
                                // Entries are numbered from 1, so the item at position 0 is
                                // labelled "服务时间1：".
                                timeTitle.setText("服务时间" + (holder.getPosition() + 1) + "：");
                                time.setText(DateUtil.date2Str(date));
                            }
                        };
                    } else {
                        adapter.onDataChange(response);
                    }
                    lvTimeHistory.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Click handler for the end button; it requests status 3, which finishes the screen on
     * success.
     */
    class EndServiceListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            endService(3);
        }
    }
}
