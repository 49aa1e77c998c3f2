/*
 * Shows one telephone-service appointment, fetched by the "Id" intent extra, and lets the user
 * accept it, call the client, or end it. initData requests the appointment, and handleData fills
 * the views from it. handleData also sets appointId, picks the call button's label and the
 * receiveService flag from the status, and then loads the call-time history. The call button
 * either accepts the service (state 2) or registers a call with the server and opens a dialer
 * dialog. The end button sets state 3 and closes the screen. item and appointId stay null until
 * the fetch returns, and both button handlers read them.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import com.qualarex.brucezh.lawyerenterprise.utils.UtilDialog;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.DateUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.LogUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ClickListener;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ServiceTelDetailActivity extends BaseActivity{

    private TextView description,phone,state,title;
    private LinearLayout llbottom,llServiceTelHistory;
    private GridViewForScrollView grideview;
    private ListViewForScrollView lvTimePeriod, lvTimeHistory;
    /**
     * Created by the first non-empty history response and reused afterwards, so later refreshes
     * only swap its data instead of building a new adapter.
     */
    private UtilCommonAdapter<ServiceTimeRes.TimeHistoryItem> adapter;
    private List<AppointmentRes.AppointmentInTimePeriodsBean> timePeriods = new ArrayList<>();
    private String phoneNumber;
    private Button btnCall,btnEndService;
    private String appointId;
    /**
     * True only when the appointment is in status 0 and has a member id, so the first tap on the
     * call button accepts the service instead of dialing.
     */
    private boolean receiveService;
    private AppointmentRes.AppointItem item;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_tel_detail);
        setTitle("电话服务");
        description = (TextView) findViewById(R.id.tv_tel_detail_content);
        phone = (TextView) findViewById(R.id.tv_tel_detail_phone);
        llServiceTelHistory = (LinearLayout) findViewById(R.id.ll_service_tel_history);
        llServiceTelHistory.setVisibility(View.GONE);
        lvTimeHistory = (ListViewForScrollView) findViewById(R.id.lv_service_tel_time_history);
        btnEndService = (Button) findViewById(R.id.btn_end_service);
        btnCall = (Button) findViewById(R.id.btn_service_tel_call);
        btnEndService.setOnClickListener(new EndServiceListener());
        llbottom = (LinearLayout) findViewById(R.id.ll_service_tel_bottom);
        grideview = (GridViewForScrollView) findViewById(R.id.gridview_service_tel_detail);
        lvTimePeriod = (ListViewForScrollView)findViewById(R.id.gv_service_tel_time);
        state = (TextView) findViewById(R.id.tv_service_tel_state);
        title = (TextView) findViewById(R.id.tv_service_tel_detail_title);

        initData();
        initEvent();
    }

    private void initEvent(){
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting reveals the unmasked number, relabels the button and clears the flag,
                // so the next tap goes to callPhone; the broadcast lets any registered receiver
                // reload its service list.
                if (receiveService){
                    btnCall.setText("拨打电话");
                    phone.setText(phoneNumber);
                    receiveService = false;
                    endService(2);//设置为服务中

                    sendBroadcast(new Intent("REFRESH_SERVICE_LIST"));
                }else {
                    callPhone();
                }
            }
        });
    }

    private void callPhone(){
        // Without a phone number nothing is sent to the server and no dialog opens; an absent case
        // id is sent as an empty string.
        if (!TextUtils.isEmpty(item.getPhoneNumber())){
            String phoneNum = item.getPhoneNumber();
            String caseId = "";
            if (!TextUtils.isEmpty(item.getCaseId()))
                caseId = item.getCaseId();
            appAction.phoneService(phoneNum, "ServicePhone", AppUtils.getMyUUID(),caseId,appointId, new PhoneServiceCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.shortToast(mContext,"拨打失败！");
                }

                @Override
                public void onResponse(PhoneServiceResponse response, int id) {
                    if (response != null){
                        // Reloads the history after the server records the call, so the new call
                        // time appears in the list.
                        getTimeHistory();// 发送成功之后获取时间历史记录
                    }
                }
            });
            // Opens the dialer dialog at once, without waiting for the phoneService response.
            showServicePop();
        }else {
            ToastUtil.shortToast(mContext,"未获取到手机号！");
        }
    }

    /**
     * 弹出拨打电话界面
     */
    private void showServicePop(){

        final String phone = "tel:"+item.getPhoneNumber();
        ClickListener listener = new ClickListener() {
            @Override
            public void onClick() {
                // ACTION_CALL dials directly, so it is started only when CALL_PHONE is already
                // granted; otherwise the click returns without requesting the permission.
                Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse(phone));
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        };
        String displayPhone = "联系方式: "+item.getPhoneNumber();

        UtilDialog.showDialogPN(mContext,displayPhone,listener);
    }

    /**
     * 更改服务状态
     * @param type 0: 待接受    1: 待服务   2: 服务中     3: 服务结束
     */
    private void endService(final int type){
        // The loading dialog is dismissed only in onResponse.
        LoadDialog.show(mContext);
        appAction.changeServiceState(appointId, type, new ChangeServiceStateCall(mContext) {
            @Override
            public void onResponse(EmptyRes response, int id) {
                LoadDialog.dismiss(mContext);
                // Type 3 ends the appointment, returns RESULT_OK to the caller and closes this
                // screen; any other type, which here is only 2, just relabels the state as in
                // service.
                if (type == 3){
                    ToastUtil.shortToast(mContext,"服务已结束");
                    setResult(RESULT_OK,new Intent(mContext, ServiceListActivity.class));
                    finish();
                }else {
                    state.setText("服务中");
                }
            }
        });
    }

    private void initData() {
        if (getIntent()!=null){
            // The id from the "Id" extra is passed straight to getSingleService; a failed request
            // only shows a toast and leaves the views empty.
            String id = getIntent().getStringExtra("Id");
            getAppAction().getSingleService(id, new SingleServiceCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.shortToast(mContext,"数据获取失败");
                }

                @Override
                public void onResponse(AppointmentRes.AppointItem response, int id) {
                    item = response;
                    handleData();
                }
            });
        }
    }

    private void handleData(){
        phoneNumber = item.getPhoneNumber();
        // Masks the middle five digits of eleven consecutive digits, e.g. 12345678901 becomes
        // 123*****901; statuses 2 and 3 later overwrite it with the full number.
        String phone_s = TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber.replaceAll("(\\d{3})\\d{5}(\\d{3})","$1*****$2");
        phone.setText(phone_s);

        if (item != null) {
            // The call button is shown only when the appointment has a member id; status 3 shows
            // no button, and its bottom bar is hidden further down.
            switch (item.getStatus()) {//0: 待接受    1: 待服务   2: 服务中     3: 服务结束
                case 0:
                    if (!TextUtils.isEmpty(item.getMemberId())) {
                        btnCall.setVisibility(View.VISIBLE);
                        btnCall.setText("接受服务");
                        receiveService = true;
                    }
                    state.setText("等待接受");
                    break;
                case 1:
                    if (!TextUtils.isEmpty(item.getMemberId())) {
                        btnCall.setVisibility(View.VISIBLE);
                        btnCall.setText("拨打电话");
                    }
                    state.setText("等待服务");
                    break;
                case 2:
                    if (!TextUtils.isEmpty(item.getMemberId())) {
                        btnCall.setVisibility(View.VISIBLE);
                        btnCall.setText("拨打电话");
                        phone.setText(phoneNumber);
                    }
                    state.setText("服务中");
                    break;
                case 3:
                    phone.setText(phoneNumber);
                    state.setText("服务结束");
                    break;
            }
            // Must be set before getTimeHistory and before either button is used, since every
            // server call below takes appointId.
            appointId = item.getId();
            LogUtil.i("appointId："+appointId);
            timePeriods = item.getAppointmentInTimePeriods();
            StringBuilder builderT = new StringBuilder();
            StringBuilder builderA = new StringBuilder();
            // A null list leaves lvTimePeriod as laid out, while an empty list hides it; the
            // adapter numbers rows from 1, so position 0 reads as period 1.
            if (timePeriods != null) {
                if (timePeriods.size() > 0) {
                    for (int i = 0; i < timePeriods.size(); i++) {
                        lvTimePeriod.setAdapter(new UtilCommonAdapter<AppointmentRes.AppointmentInTimePeriodsBean>(mContext,timePeriods,R.layout.phone_time_list_item) {
                            @Override
                            public void convert(UtilViewHolder holder, AppointmentRes.AppointmentInTimePeriodsBean item) {
                                if (item.getTimePeriod() != null && !TextUtils.isEmpty(item.getTimePeriod().getName())) {
                                    int count = holder.getPosition()+1;
                                    holder.setText(R.id.tv_phone_list_item_time, "服务时间段" + count + ":" + "   "+ item.getTimePeriod().getName());
                                }
                            }
                        });

                    }
                } else {
                    lvTimePeriod.setVisibility(View.GONE);
                }
            }
            if (item.getStatus() == 3){//服务结束后隐藏底部操作栏
                llbottom.setVisibility(View.GONE);
            }

            getTimeHistory();

            final List<String> images = item.getImageUrl();
            GridImgAdapter adapter = new GridImgAdapter(images,mContext);
            grideview.setAdapter(adapter);
            description.setText(item.getDetail());//服务需求内容

            //图片点击事件
            grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Copies the image URLs into an array so LargeImgActivity gets the whole set
                    // plus the tapped position.
                    int count = images.size();
                    String[] covers = new String[count];
                    for (int i=0;i<images.size();i++){
                        covers[i] = images.get(i);
                    }
                    Intent intent = new Intent(mContext,LargeImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position",position);
                    bundle.putStringArray("listImages",covers);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Uses the current appointId, so it must run after handleData has set it. Null or empty
     * responses leave the history section hidden or unchanged.
     */
    private void getTimeHistory(){
        appAction.getServiceTimeHistory(appointId, new ServiceTimeHistoryCall(mContext) {
            @Override
            public void onResponse(List<ServiceTimeRes.TimeHistoryItem> response, int id) {
                if (response!=null && response.size()>0){
                    llServiceTelHistory.setVisibility(View.VISIBLE);
                    if (adapter==null){
                        adapter = new UtilCommonAdapter<ServiceTimeRes.TimeHistoryItem>(mContext,response,R.layout.item_service_time) {
                            @Override
                            public void convert(UtilViewHolder holder, ServiceTimeRes.TimeHistoryItem item) {
                                TextView time = holder.getView(R.id.tv_service_time_detail);
                                TextView timeTitle = holder.getView(R.id.tv_service_time_title);

                                // Tries FORMAT_FULL_T first and falls back to FORMAT_FULL_T2 when
                                // that parse returns null; rows are titled from 1 by adapter
                                // position.
                                Date date = DateUtil.parse(item.getCreatedDate(),DateUtil.FORMAT_FULL_T);
                                if (date == null){
                                    date = DateUtil.parse(item.getCreatedDate(),DateUtil.FORMAT_FULL_T2);
                                }
                                timeTitle.setText("服务时间"+(holder.getPosition()+1)+"：");
                                time.setText(DateUtil.date2Str(date));
                            }
                        };
                    }else {
                        adapter.onDataChange(response);
                    }
                    // Reattaching the adapter and notifying covers both the newly created adapter
                    // and one whose data was just replaced.
                    lvTimeHistory.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ends the appointment by requesting state 3, which closes the screen on success.
     */
    private class EndServiceListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            endService(3);// 终结服务
        }
    }

}
