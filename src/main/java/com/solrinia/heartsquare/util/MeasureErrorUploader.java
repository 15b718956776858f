/*
 * Uploads the stored measurement errors and reports a result code together with the list it tried
 * to send. The file is read and posted synchronously on a short-task pool thread. Only a 200
 * response clears storage, so errors from a failed upload stay for the next try. The callback runs
 * directly when already on the main thread and is otherwise posted to the shared handler.
 */
package com.solrinia.heartsquare.util;

import android.os.Handler;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.MeasureError;
import com.solrinia.heartsquare.preference.SyncPrefs;

import java.lang.reflect.Type;
import java.util.List;

public class MeasureErrorUploader {
    public interface UploadCallback {
        void onResult(int resultCode, List<MeasureError> results);
    }

    /**
     * With the flag unset, this reports -100 with null results and never reads the file.
     */
    public static void uploadMeasureErrors(UploadCallback callback) {
        if (!SyncPrefs.hasMeasureError.get()){
            notifyUploadResult(-100, null, callback);
        } else {
            uploadMeasureErrorsAsync(callback);
        }
    }

    public static void uploadMeasureErrorsAsync(final UploadCallback callback) {
        TaskExecutors.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                List<MeasureError> results = MeasureErrorStorage.loadMeasureErrors();
                // An empty file also reports -100, this time with an empty list, and still stamps
                // the upload time.
                if (results.isEmpty()){
                    notifyUploadResult(-100, results, callback);
                    SyncPrefs.latestUploadErrorTime.set(System.currentTimeMillis());
                } else {
                    // execute blocks this pool thread, and the response's getIndex is used as the
                    // status code.
                    int resultCode = ApiRequests.postMeasureErrors(results).execute((Type) null).getIndex();
                    if (resultCode == 200) {
                        SyncPrefs.latestUploadErrorTime.set(System.currentTimeMillis());
                        MeasureErrorStorage.clearMeasureErrors();
                    }
                    notifyUploadResult(resultCode, results, callback);
                }
            }
        });
    }

    private static void notifyUploadResult(final int resultCode, final List<MeasureError> results, final UploadCallback callback){
        // A null callback is allowed and simply receives nothing.
        if (callback != null) {
            if (CommonUtils.isOnMainThread()) {
                callback.onResult(resultCode, results);
            } else{
                BaseInfoManager baseInfoManager = BaseInfoManager.getInstance();
                Handler handler = baseInfoManager.getHandler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(resultCode, results);
                    }
                });
            }
        }
    }
}
