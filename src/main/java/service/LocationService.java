/*
 * Wraps one Baidu LocationClient built from the given context and remembers the option last
 * applied to it. setLocationOption both stores an option and applies it to the client. getOption
 * lazily falls back to the default option but does not apply it.
 */
package service;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：持有一个 LocationClient 和它当前的定位参数
 */
public class LocationService {

    private LocationClient client;
    private LocationClientOption option;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    /**
     * 设置定位参数；null 不改变当前参数
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        this.option = option;
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认参数：高精度、打开 GPS、百度经纬度、单次定位
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption defaultOption = new LocationClientOption();
        defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        defaultOption.setOpenGps(true);
        defaultOption.setCoorType("bd09ll");
        defaultOption.setScanSpan(0);
        return defaultOption;
    }

    /**
     * 当前参数，未设置过时为默认参数
     */
    public LocationClientOption getOption() {
        if (option == null) {
            // The default is only cached here. It reaches the client only when it is passed to
            // setLocationOption.
            option = getDefaultLocationClientOption();
        }
        return option;
    }
}
