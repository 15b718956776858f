package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class LocationUtils {

    /**
     * Opens the system's location settings screen.
     */
    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
