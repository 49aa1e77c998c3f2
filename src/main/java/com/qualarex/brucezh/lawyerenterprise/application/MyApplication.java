/*
 * Runs once per process, before any screen, and keeps one LocationService in a public field that
 * every screen can reach through the application object.
 */
package com.qualarex.brucezh.lawyerenterprise.application;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

import cn.jpush.android.api.JPushInterface;
import service.LocationService;

/**
 * 应用入口：初始化推送、地图和定位服务
 */
public class MyApplication extends Application {

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.init(this);
        // Must run before any screen creates a map view.
        SDKInitializer.initialize(getApplicationContext());
        locationService = new LocationService(getApplicationContext());
    }
}
