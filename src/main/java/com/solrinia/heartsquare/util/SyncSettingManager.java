package com.solrinia.heartsquare.util;

import android.content.Context;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.SyncSetting;
import com.solrinia.heartsquare.preference.SyncPrefs;

/**
 * Lazily created singleton that holds one pending callback. A new request replaces it, so only the
 * latest caller is notified.
 */
public class SyncSettingManager implements ResultCallback<SyncSetting> {

    private static SyncSettingManager instance;

    private SyncSetting setting;

    private ResultCallback<SyncSetting> callback;

    private boolean loading;

    private SyncSettingManager() {

    }

    public static SyncSettingManager getInstance() {
        if (instance == null) {
            instance = new SyncSettingManager();
        }
        return instance;
    }

    private void saveSetting(SyncSetting setting) {
        this.setting = setting;
        SyncPrefs.autoSync.set(setting.isAllowSync());
    }

    /**
     * The dialog is dismissed only when loading was set. The callback is cleared after one result.
     */
    private void handleSyncResult(int code, SyncSetting result) {
        if (loading) {
            LoadingDialogUtils.dismissLoading();
        }
        // A failure clears the flag, so syncSettings will push the local autoSync value on its
        // next call.
        if (code == 200) {
            saveSetting(result);
            SyncPrefs.syncStatusHasUpdateToServer.set(true);
        } else {
            SyncPrefs.syncStatusHasUpdateToServer.set(false);
        }

        if (callback != null) {
            callback.onResult(code, result, null);
        }
        callback = null;
        loading = false;
    }

    public synchronized void loadSettings(Context context, boolean showLoding,
                                          ResultCallback<SyncSetting> callback) {
        this.callback = callback;
        loading = false;
        // A cached setting is returned at once as a 200. Without one, a default SyncSetting(true)
        // is stored locally without any request.
        if (setting != null) {
            handleSyncResult(200, setting);
        } else {
            if (showLoding) {
                loading = true;
                LoadingDialogUtils.showLoading(context, R.string.loading);
            }
            onResult(200, new SyncSetting(true), null);
        }
    }

    public void fetchSettings(Context context,
                              ResultCallback<SyncSetting> callback) {
        this.callback = callback;
        loading = true;
        LoadingDialogUtils.showLoading(context, R.string.loading);
        ApiRequests.putDisableSync().execute(SyncSetting.class, null, this);
    }

    public void refreshSettings(Context context, boolean showLoadingDialog,
                                ResultCallback<SyncSetting> callback) {
        this.callback = callback;
        loading = showLoadingDialog;
        if (showLoadingDialog) {
            LoadingDialogUtils
                    .showLoading(context, R.string.loading, false, false);
        }
        ApiRequests.putAllowSync().execute(SyncSetting.class, null, this);
    }

    public void refreshSettingsWithLoading(Context context,
                                           ResultCallback<SyncSetting> callback) {
        refreshSettings(context, true, callback);
    }

    public void syncSettings() {
        boolean hasUpdateToServer = SyncPrefs.syncStatusHasUpdateToServer.get();
        // Sends only when the server has not confirmed the last value.
        if (!hasUpdateToServer) {
            boolean autoSyncStatus = SyncPrefs.autoSync.get();
            (autoSyncStatus ? ApiRequests.putAllowSync() : ApiRequests.putDisableSync())
                    .execute(SyncSetting.class, null, this);
        }
    }

    @Override
    public void onResult(int code, SyncSetting result, Object extra) {
        handleSyncResult(code, result);
    }

    /**
     * Clears the cached setting and drops the singleton, so the next getInstance builds a fresh
     * one.
     */
    public void reset() {
        setting = null;
        instance = null;
    }
}
