/*
 * Plans and draws a walking route on a Baidu map from the user's position to a visit location
 * handed in through the launching intent. onCreate runs initView, initMap, initData and initEvent
 * in that order. initView reads the extras, converts the visit coordinates into bd_lat/bd_lon with
 * handleLocate and finds the views. initData then builds the start and end nodes from those fields
 * and starts a location request, and initEvent issues the walking search and wires the two
 * recenter buttons. MyLocationListener keeps mLatitude/mLongitude current for those buttons, and
 * onDestroy releases the search, the location client and the map view.
 */
package com.qualarex.brucezh.lawyerenterprise.activities;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.qualarex.brucezh.lawyerenterprise.R;
import com.qualarex.brucezh.lawyerenterprise.application.MyApplication;
import com.qualarex.brucezh.lawyerenterprise.base.BaseActivity;
import com.qualarex.brucezh.lawyerenterprise.utils.common.AppUtils;

import service.LocationService;

public class RouteActivity extends BaseActivity {

    private Context mContext;
    /**
     * Start point of the route and target of both recenter buttons: seeded from the
     * currentLatitude/currentLongitude extras (0 when absent) and overwritten by every fix
     * MyLocationListener receives.
     */
    private double mLatitude;
    private double mLongitude;
    private BaiduMap mBaiduMap;
    private TextureMapView mMapView;
    private ImageView imLocate;
    private TextView tvDisplay;
    private TextView tvAddr;
    private LocationClient mLocClient;
    private LatLng mLatlng;
    private RoutePlanSearch mSearch;
    /**
     * Route endpoints fixed in initData; the walking search in initEvent uses them, so later
     * location fixes do not move the planned start.
     */
    private PlanNode stNode, enNode;
    private WalkingRouteResult nowResultwalk;
    private LocationService locationService;

    // address
    private String tranLong;
    /**
     * Visit coordinates exactly as received in the intent, as text; initView parses them and hands
     * them to handleLocate.
     */
    private String transLat;
    // baidu map locate variables
    private double bd_lat, bd_lon;

    // 构造步行路线
    private int nodeIndex = -1;
    private boolean hasShownDialogue = false;
    private boolean useDefaultIcon = false;

    // 动态权限
    private String[] strPerm = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private int REQUEST_LOCATION = 20;

    private Handler handler;
    /**
     * Used only by handleLocate: pi scaled by 3000 / 180, the factor of the Baidu coordinate
     * correction terms.
     */
    public static double x_pi = 3.14159265358979323846 * 3000.0 / 180.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);

        mContext = this;
        handler = new Handler();

        // 初始化
        initView();
        // initMap needs the mMapView found at the end of initView, and initData needs
        // bd_lat/bd_lon and the start coordinates that initView fills, so this order must hold.
        initMap();
        initData();
        initEvent();
    }

    private void initView() {
        tvAddr = (TextView) findViewById(R.id.tv_map_route_addr);
        if(getIntent() != null){
            tranLong = getIntent().getStringExtra("visitLongitude");
            transLat = getIntent().getStringExtra("visitLatitude");

            // Both visit coordinates arrive as decimal strings; if either extra is missing or not
            // a number, parseDouble throws and the activity fails inside onCreate.
            double LatOfTran = Double.parseDouble(transLat);
            double LongOfTran = Double.parseDouble(tranLong);
            // Converted before any node is built; initData reads the result from bd_lat/bd_lon.
            handleLocate(LatOfTran, LongOfTran);

            mLatitude = getIntent().getDoubleExtra("currentLatitude", 0);
            mLongitude = getIntent().getDoubleExtra("currentLongitude", 0);
            tvAddr.setText(getIntent().getStringExtra("visitFinalAddr"));
        }

        setTitle("走访位置");
        setImgLeftVisible(View.VISIBLE);
        // status bar color
        AppUtils.setStatusBarColor(this, R.color.title_bar);

        imLocate = (ImageView) findViewById(R.id.im_map_route_current_dot);
        mMapView = (TextureMapView) findViewById(R.id.map_route);
        tvAddr = (TextView) findViewById(R.id.tv_map_route_addr);
        tvDisplay = (TextView) findViewById(R.id.tv_map_route_ensure);
    }

    private void initMap() {
        // 初始化路径搜索类
        mSearch = RoutePlanSearch.newInstance();
        mMapView.showZoomControls(false);

        // initialize location service
        locationService = ((MyApplication) getApplication()).locationService;
        // The from extra picks the option set on the shared locationService: 0, also the default
        // when the extra is absent, uses the default client option, 1 uses getOption, and any
        // other value leaves its current option in place.
        int mCoordType = getIntent().getIntExtra("from", 0);
        if (mCoordType == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (mCoordType == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
    }

    // 将传入的坐标转换为百度坐标
    private void handleLocate(double latOfTran, double longOfTran) {
        // Works in the plane with x as longitude and y as latitude: the point goes to polar form,
        // its radius grows by 0.00002·sin(y·x_pi) and its angle by 0.000003·cos(x·x_pi), then it
        // is turned back to Cartesian form and shifted by fixed offsets. For input (0, 0): z = 0
        // and theta = 0.000003, so bd_lon = 0.0065 and bd_lat = 0.006.
        double x = longOfTran, y = latOfTran;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
    }

    private void initData() {
        // 得到地图
        mBaiduMap = mMapView.getMap();
        // Turns on the my-location layer so the setMyLocationData calls in MyLocationListener are
        // drawn.
        mBaiduMap.setMyLocationEnabled(true);

        // Uses the position passed in the intent, not a fresh fix: the location client started
        // below can only report after this node is built.
        LatLng stratlatlng = new LatLng(mLatitude, mLongitude);
        LatLng endlatlng = new LatLng(bd_lat, bd_lon);

        stNode = PlanNode.withLocation(stratlatlng);
        enNode = PlanNode.withLocation(endlatlng);

        // 定位服务
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new MyLocationListener());

        // 设置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        // bd09ll makes fixes come back in the same Baidu coordinate frame that handleLocate
        // produces for the end point.
        locationOption.setCoorType("bd09ll");
        // A scan span of 0 asks the SDK for a single fix rather than periodic updates.
        locationOption.setScanSpan(0);
        locationOption.setNeedDeviceDirect(true);
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(locationOption);
        mLocClient.start();
    }

    private void initEvent() {
        // 定位按钮
        imLocate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recenters on the last known position at zoom level 18; before the first fix this
                // is the intent's position, or (0, 0) if those extras were absent.
                mLatlng = new LatLng(mLatitude, mLongitude);

                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(mLatlng)
                        .zoom(18)
                        .build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            }
        });

        // 展示路径
        tvDisplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does the same recentering as the locate button; it does not run the route search
                // again.
                mLatlng = new LatLng(mLatitude, mLongitude);

                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(mLatlng)
                        .zoom(18)
                        .build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);

            }
        });

        // 找路
        mSearch.walkingSearch(
                new WalkingRoutePlanOption().from(stNode).to(enNode));
        // Only walking searches are issued, so only the walking callback does any work; the
        // callbacks for the other route types are left empty.
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // A null result or any error code shows a toast and draws nothing.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(RouteActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    nodeIndex = -1;
                    // Only the first route line is drawn even when several come back; the overlay
                    // also becomes the map's marker click handler, and zoomToSpan fits the camera
                    // to the whole route.
                    if (result.getRouteLines().size() >= 1) {
                        // 直接显示
                        WalkingRouteLine routeline = result.getRouteLines().get(0);
                        MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
                        mBaiduMap.setOnMarkerClickListener(overlay);
                        overlay.setData(result.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                    } else {
                        // Reached when the search succeeds but returns an empty route list.
                        Log.d("route result", "结果数<0");
                    }
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        };
        mSearch.setOnGetRoutePlanResultListener(listener);
    }

    /**
     * Tears down in a fixed sequence: the route search is destroyed, the my-location layer turned
     * off and the location client stopped while the map still exists, and only then is the map
     * view destroyed and its field cleared.
     */
    @Override
    protected void onDestroy() {
        // call super
        super.onDestroy();

        // 释放检索
        mSearch.destroy();

        // 关闭定位功能
        mBaiduMap.setMyLocationEnabled(false);

        // stop location service
        mLocClient.stop();

        // 内存回收
        mMapView.onDestroy();
        mMapView = null;
    }

    // 动态权限
    private void requestContactsPermissions(View view) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, strPerm, REQUEST_LOCATION);
        } else {
            ActivityCompat
                    .requestPermissions(this, strPerm, REQUEST_LOCATION);
            initData();
        }

        // 检查GPS是否打开
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "未打开位置开关，可能导致定位失败或定位不准！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Direction is a fixed 100 degrees rather than the device heading; accuracy sets the
            // radius of the accuracy circle drawn around the marker.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationData(locData);
            }

            // 获取经纬度
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            mLatlng = new LatLng(mLatitude, mLongitude);

        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
        }

    }


    /**
     * 自定义路线规划覆盖物
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        /**
         * Adds nothing to WalkingRouteOverlay; initEvent uses it both to draw the route and as the
         * map's marker click listener.
         */
        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
    }
}
