/*
 * Holds a minimum count read once from ApplicationConfig, a reset of a sync preference, and a
 * two-flag result callback.
 */
package com.solrinia.heartsquare.util;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.heartsquare.preference.SyncPrefs;

public class ConfigUtil {

    private static final String TAG = ConfigUtil.class.getSimpleName();

    /**
     * This is read when the class is first loaded, so later changes to ApplicationConfig do not
     * reach this copy.
     */
    public static final int configValue = ApplicationConfig.getInstance().getMinCount();

    public static void resetSettings() {

        // -1 is the value written on reset.
        SyncPrefs.leftAvailableAmount.set(-1);
    }

    public interface ResultCallback {

        void onResult(boolean isSuccess, boolean isCachedData);
    }

}
