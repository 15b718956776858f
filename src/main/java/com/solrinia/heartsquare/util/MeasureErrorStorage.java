/*
 * Keeps measurement error records in a per-user app file and mirrors whether any exist in the
 * hasMeasureError preference, which MeasureErrorUploader checks before reading the file. Saving
 * appends one record's text, loading parses each entry FileUtils.read hands back, and clearing
 * writes empty content and resets the flag.
 */
package com.solrinia.heartsquare.util;

import android.content.Context;

import com.solrinia.heartsquare.entity.MeasureError;
import com.solrinia.heartsquare.listener.SelectionListener;
import com.solrinia.heartsquare.preference.SyncPrefs;

import java.util.ArrayList;
import java.util.List;

public class MeasureErrorStorage {
    /**
     * The name depends on the current user id, so each user has a separate file, and a user switch
     * changes which file all three methods use.
     */
    private static String measureErrorFileName(){
        UserManager userManager = UserManager.getInstance();
        return userManager.getUserId() + "_measure_error.txt";
    }

    public static void saveMeasureError(int errorCode) {
        MeasureError measureError = new MeasureError(errorCode);
        String content = measureError.toString();
        byte[] data = content.getBytes();
        String fileName = measureErrorFileName();
        FileUtils.write(fileName, Context.MODE_APPEND, data);
        SyncPrefs.hasMeasureError.set(true);
    }

    public static List<MeasureError> loadMeasureErrors(){
        final List<MeasureError> results = new ArrayList<>();
        String fileName = measureErrorFileName();
        FileUtils.read(fileName, new SelectionListener<String>() {
            @Override
            public void onSelected(String t) {
                results.add(MeasureError.parse(t));
            }
        });
        return results;
    }

    public static void clearMeasureErrors() {
        byte[] data = "".getBytes();
        String fileName = measureErrorFileName();
        FileUtils.write(fileName, Context.MODE_PRIVATE, data);
        SyncPrefs.hasMeasureError.set(false);
    }
}
