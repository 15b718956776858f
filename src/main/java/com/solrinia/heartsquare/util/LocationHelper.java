package com.solrinia.heartsquare.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solrinia.core.util.Logger;

/**
 * Wraps the location client: start() asks for one location, which reaches the listener.
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";

    private final LocationClient client;

    public LocationHelper(Context context) {
        client = new LocationClient(context);
    }

    public void setListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void removeListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public void handleLocation(BDLocation location) {
        if (location != null) {
            Logger.d(TAG, "location type: %d, latitude: %f, longitude: %f", location.getLocType(),
                    location.getLatitude(), location.getLongitude());
        }
    }
}
