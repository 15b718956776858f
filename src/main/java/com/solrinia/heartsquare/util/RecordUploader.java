/*
 * Reports the time span and count of locally stored records, together with the available strips
 * from the last saved sync status, to the server; the response is ignored.
 */
package com.solrinia.heartsquare.util;

import android.text.TextUtils;

import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.UserStrip;
import com.solrinia.heartsquare.preference.SyncPrefs;

import java.util.List;

public class RecordUploader {

    public static void uploadRecordRange(RecordDao recordDao) {
        List<Record> list = recordDao.getAllRecords();

        long start = 0;
        long end = 0;

        int total = list.size();
        if (total > 0) {
            // Start comes from the last record and end from the first, so the list is expected
            // newest first; both times are getTime() multiplied by 1000. An empty list sends 0, 0
            // and a total of 0.
            start = list.get(total - 1).getMeasureDate().getTime() * 1000;
            end = list.get(0).getMeasureDate().getTime() * 1000;
        }
        String strip = SyncPrefs.latestSyncStatusDetail.get();
        // Without a stored sync status nothing is sent.
        if (!TextUtils.isEmpty(strip)) {
            UserStrip userStrip = JsonUtils.fromJson(strip, UserStrip.class);
            ApiRequests.postStripHistory(start, end, userStrip.getAvailableStrips(),total).execute(null, null, new ResultCallback<String>() {
                @Override
                public void onResult(int statusCode, String responseString, Object tag) {

                }
            });
        }

    }
}
