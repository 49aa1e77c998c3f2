/*
 * Shows one on-site visit appointment, loaded by the "Id" intent extra, and lets the user view its
 * images, open a route to it and end the service. onCreate starts a location client first, then
 * binds views and fetches the appointment. The fetch callback stores it in item; handleData then
 * fills the text, picks the state label, stores appointId and requests the service-time history,
 * and initEvent wires the image grid and the route link. The location listener keeps mLatitude and
 * mLongitude current for the route screen, and the end button relies on the appointId that
 * handleData stores.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.adapters.GridImgAdapter;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ChangeServiceStateCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.ServiceTimeHistoryCall;
import com.qualarex.brucezh.lawyerenterprise.network.callback.SingleServiceCall;
import com.qualarex.brucezh.lawyerenterprise.network.response.AppointmentRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.qualarex.brucezh.lawyerenterprise.network.response.ServiceTimeRes;
import com.qualarex.brucezh.lawyerenterprise.utils.DateTimeUtil;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilCommonAdapter;
import com.qualarex.brucezh.lawyerenterprise.utils.adapter.UtilViewHolder;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.GridViewForScrollView;
import com.qualarex.brucezh.lawyerenterprise.widgets.views.ListViewForScrollView;

import java.util.List;

import okhttp3.Call;

public class ServiceLocationDetailActivity extends BaseActivity {

    private LinearLayout llbottom;
    private LinearLayout llServiceLocationHistory;
    private ListViewForScrollView lvTimeHistory;
    private TextView description;
    private TextView time;
    private TextView address;
    private TextView name;
    private TextView phone;
    private Button btnEndService;
    /**
     * Set only by the single-service callback; handleData and initEvent, and the listeners they
     * install, read it.
     */
    private AppointmentRes.AppointItem item;
    /**
     * Copied from item in handleData; endService and the history request send it to the server.
     */
    private String appointId;
    private GridViewForScrollView gridViewForScrollView;
    private TextView state, title;
    /**
     * Built on the first non-empty history response and reused for later ones.
     */
    private UtilCommonAdapter<ServiceTimeRes.TimeHistoryItem> adapter;
    private String phoneNumber;
    /**
     * Stays 0.0 until the location listener receives a fix, so an early route tap passes 0.0 for
     * both coordinates.
     */
    private double mLatitude;
    private double mLongitude;
    private LocationClient mLocClient;
    private TextView tvViewLocate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener only writes the coordinate fields, so the client can start before the
        // layout exists.
        initMap();
        setContentView(R.layout.activity_service_location_detail);
        setTitle("走访服务");
        initView();
        initData();
    }

    private void initMap() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void initView() {
        description = (TextView) findViewById(R.id.tv_service_location_des);
        time = (TextView) findViewById(R.id.tv_service_location_time);
        tvViewLocate = (TextView) findViewById(R.id.tv_view_location);
        address = (TextView) findViewById(R.id.tv_service_location_address);
        name = (TextView) findViewById(R.id.tv_service_location_name);
        phone = (TextView) findViewById(R.id.tv_service_location_phone);
        btnEndService = (Button) findViewById(R.id.btn_end_service);
        btnEndService.setOnClickListener(new EndServiceListener());
        llbottom = (LinearLayout) findViewById(R.id.ll_service_location_bottom);
        llServiceLocationHistory = (LinearLayout) findViewById(R.id.ll_service_location_history);
        // Hidden until a history response brings at least one entry.
        llServiceLocationHistory.setVisibility(View.GONE);
        lvTimeHistory = (ListViewForScrollView) findViewById(R.id.lv_service_location_time_history);
        gridViewForScrollView = (GridViewForScrollView) findViewById(R.id.gridview_service_location_detail);
        state = (TextView) findViewById(R.id.tv_service_loc_state);
        title = (TextView) findViewById(R.id.tv_service_location_detail_title);
    }

    /**
     * status 服务变化状态 2 开始服务 3 结束服务
     */
    private void endService(final int status) {
        LoadDialog.show(mContext);
        appAction.changeServiceState(appointId, status, new ChangeServiceStateCall(mContext) {
            @Override
            public void onResponse(EmptyRes response, int id) {
                LoadDialog.dismiss(mContext);
                // Only status 3 closes the screen; any other status just relabels it as in
                // service.
                if (status == 3) {
                    ToastUtil.shortToast(mContext, "服务已结束");
                    // Returns RESULT_OK to the caller before the screen closes.
                    setResult(RESULT_OK, new Intent(mContext, ServiceListActivity.class));
                    finish();
                } else {
                    state.setText("服务中");
                }
            }
        });
    }


    private void initData() {
        if (getIntent() != null) {
            // Null when the extra is absent; it is passed to the request as is.
            String id = getIntent().getStringExtra("Id");

            getAppAction().getSingleService(id, new SingleServiceCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed fetch leaves every view as laid out.
                    ToastUtil.shortToast(mContext, "数据获取失败");
                }

                @Override
                public void onResponse(AppointmentRes.AppointItem response, int id) {
                    item = response;
                    // Both read item, so an empty response leaves the screen as laid out.
                    if (item == null) {
                        return;
                    }
                    handleData();
                    initEvent();
                }
            });
        }
    }

    private void handleData() {
        // 处理号码
        phoneNumber = item.getContractPhone();
        // Masks the middle five of eleven digits. For example, "13812345678" becomes
        // "138*****678". A string with no 11-digit run is shown unchanged; a missing one shows
        // nothing.
        String phone_s = phoneNumber == null ? null : phoneNumber.replaceAll("(\\d{3})\\d{5}(\\d{3})", "$1*****$2");
        phone.setText(phone_s);
        if (item != null) {
            // Status 0 and 2 relabel the button, 2 and 3 show the full number instead of the
            // masked one, and any value other than 0 to 3 keeps the state text from the layout.
            switch (item.getStatus()) {
                case 0:// 已发起
                    state.setText("等待接受");
                    btnEndService.setText("结束服务");
                    break;
                case 1:// 已接受
                    state.setText("等待服务");
                    break;
                case 2:
                    state.setText("服务中");
                    btnEndService.setText("结束服务");
                    phone.setText(phoneNumber);
                    break;
                case 3:
                    // 手机号显示完整
                    phone.setText(phoneNumber);
                    state.setText("服务结束");
                    break;
            }

            appointId = item.getId();

            // A finished service hides the bottom bar that holds the end button.
            if (item.getStatus() == 3) {
                llbottom.setVisibility(View.GONE);
            }
            appAction.getServiceTimeHistory(appointId, new ServiceTimeHistoryCall(mContext) {
                @Override
                public void onResponse(List<ServiceTimeRes.TimeHistoryItem> response, int id) {
                    // A null or empty list leaves the history section hidden.
                    if (response != null && response.size() > 0) {
                        llServiceLocationHistory.setVisibility(View.VISIBLE);
                        if (adapter == null) {
                            adapter = new UtilCommonAdapter<ServiceTimeRes.TimeHistoryItem>(mContext, response, R.layout.item_service_time) {

                                @Override
                                public void convert(UtilViewHolder holder, ServiceTimeRes.TimeHistoryItem item) {
                                    TextView time = holder.getView(R.id.tv_service_time_detail);
                                    TextView timeTitle = holder.getView(R.id.tv_service_time_title);
                                    // Rows are numbered from one, so position 0 reads "服务时间1：".
                                    timeTitle.setText("服务时间" + (holder.getPosition() + 1) + "：");
                                    time.setText(AppUtils.getDateTime(item.getCreatedDate()));
                                }
                            };
                        } else {
                            adapter.onDataChange(response);
                        }
                        // The adapter is set again on every response so that a new one is attached
                        // on the first call.
                        lvTimeHistory.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                }
            });

            // Each field overwrites its view only when non-empty, so missing values keep the
            // layout's text.
            if (!TextUtils.isEmpty(item.getTitle())) {
                title.setText(item.getTitle());
            }
            if (!TextUtils.isEmpty(item.getDetail())) {
                description.setText(item.getDetail());
            }
            if (!TextUtils.isEmpty(item.getAppointmentDate())) {
                String finalTime = DateTimeUtil.getDateTime(item.getAppointmentDate());
                // Keeps the first eleven characters of the formatted string, which must be at
                // least that long.
                finalTime = finalTime.substring(0, 11);
                time.setText(finalTime);
            }
            if (!TextUtils.isEmpty(item.getAddress())) {
                address.setText(item.getAddress());
            }
            if (!TextUtils.isEmpty(item.getContractPerson())) {
                name.setText(item.getContractPerson());
            }
        }
    }

    private void initEvent() {
        final List<String> images = item.getImageUrl();
        if (images != null) {
            gridViewForScrollView.setAdapter(new GridImgAdapter(images, mContext));
            gridViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bundle needs a String array, so the URL list is copied into one each
                    // time an image is tapped.
                    int size = images.size();
                    String[] covers = new String[size];
                    for (int i = 0; i < images.size(); i++) {
                        covers[i] = images.get(i);
                    }
                    Intent intent = new Intent(mContext, LargeImgActivity.class);
                    Bundle bundle = new Bundle();
                    // The tapped position tells LargeImgActivity which image to open first.
                    bundle.putInt("position", position);
                    bundle.putStringArray("listImages", covers);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        tvViewLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an address or the visit's coordinates, which RouteActivity always
                // reads, the tap does nothing.
                if (!TextUtils.isEmpty(item.getAddress()) && !TextUtils.isEmpty(item.getLongitude())
                        && !TextUtils.isEmpty(item.getLatitude())) {
                    Intent intent = new Intent(mContext, RouteActivity.class);
                    intent.putExtra("visitLongitude", item.getLongitude());
                    intent.putExtra("visitLatitude", item.getLatitude());
                    // Passes the last fix, or 0.0 if none has arrived yet.
                    intent.putExtra("currentLatitude", mLatitude);
                    intent.putExtra("currentLongitude", mLongitude);
                    intent.putExtra("visitFinalAddr", item.getAddress());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client started in initMap holds this screen's listener until it is stopped.
        mLocClient.stop();
    }


    private class EndServiceListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Shows the unmasked number before the end request is sent.
            phone.setText(phoneNumber);
            endService(3);
            // The refresh broadcast is sent at tap time, before the server confirms the end of
            // service.
            sendBroadcast(new Intent("REFRESH_SERVICE_LIST"));
        }

    }

    /**
     * Writes the fix into the fields that the route link reads later.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location keeps the previous coordinates.
            if (null != location) {
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
            }
        }

        // 接受热点连接成功或失败
        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
        }

    }
}
