// Stand-in for the location SDK's LocationClient: one fix from what Android's LocationManager last knew.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() looks up the newest last-known location of the device's providers and hands it to the
 * listeners on the main thread. With no known location no fix is sent. Coordinates are passed on
 * as the device gives them.
 */
public class LocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        final Location last = lastKnownLocation();
        if (last == null) {
            return;
        }
        final BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for this provider, or it is gone: skip it
            }
        }
        return newest;
    }
}
