/*
 * Keeps per-record bit flags keyed by local record id and sets them through the event bus. The
 * static setFlagOne and setFlagTwo post an "action.record.properties.changed" event carrying the
 * record id and a bit position. A registered instance receives that event in onReceive and sets
 * the bit in its SparseIntArray. isFlagOneSet and isFlagTwoSet read the same map, so they only see
 * events delivered to that instance and report false for ids it never received.
 */
package com.solrinia.heartsquare.sync;

import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseIntArray;

import com.solrinia.core.event.EventBus;
import com.solrinia.core.event.EventReceiver;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.util.GlucoseUtils;

public class RecordChangedReceiver implements EventReceiver {
    /**
     * Created on the first received event; a missing map and a missing key both read as -1.
     */
    private SparseIntArray positionChanges;

    public boolean isFlagTwoSet(int localId) {
        int result = getStoredResult(localId);
        return result >= 0 && GlucoseUtils.getBit(result, 2) == 1;
    }

    public boolean isFlagOneSet(int localId) {
        int result = getStoredResult(localId);
        return result >= 0 && GlucoseUtils.getBit(result, 1) == 1;
    }

    public static void setFlagTwo(Context context, int localId) {
        broadcastChange(context, localId, 2);
    }

    public static void setFlagOne(Context context, int localId) {
        broadcastChange(context, localId, 1);
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("action.record.properties.changed");
        EventBus.getInstance(context).register(this, filter);
    }

    public void unregister(Context context) {
        EventBus.getInstance(context).unregister(this);
    }

    @Override
    public void onReceive(Context context, TypedMap extra) {
        int position = extra.getIntOrDefault("modify_position", -1);
        int localId = extra.getInt("record_id");
        int existsResult = getStoredResult(localId);
        // -1 means no flags yet, so an empty bit set is used; otherwise the stored value is the
        // base, which lets flags from earlier events accumulate.
        if (existsResult < 0) {
            existsResult = 0;
        }

        int result = GlucoseUtils.setBit(existsResult, position, true);
        Logger.d("RecordChangedReceiver", "onReceive recordId: %d, position: %d, result: %d",
                localId, existsResult, result);

        // Guarded by the instance lock, the same one getStoredResult takes as a synchronized
        // method.
        synchronized (this) {
            if (positionChanges == null) {
                positionChanges = new SparseIntArray();
            }
            positionChanges.put(localId, result);
        }
    }

    private synchronized int getStoredResult(int localId) {
        int result = -1;
        if (positionChanges != null) {
            result = positionChanges.get(localId, -1);
        }
        return result;
    }

    /**
     * The action must match the filter in register and the keys must match what onReceive reads,
     * or no flag is set.
     */
    private static void broadcastChange(Context context, int localId, int modifyPosition) {
        TypedMap extra = new TypedMap("action.record.properties.changed");
        extra.put("record_id", localId);
        extra.put("modify_position", modifyPosition);
        EventBus.getInstance(context).post(extra);
    }
}
