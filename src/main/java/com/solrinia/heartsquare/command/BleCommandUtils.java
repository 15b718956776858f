/*
 * Static helpers that build meter commands and hand them to BleManager, either at once or after a
 * delay. Each send that has a callback is guarded by one shared timeout. sendCommandAfter is the
 * common path: it arms the timeout, then executes the command directly or posts it to
 * BaseInfoManager's handler. scheduleTimeout clears any pending timeout message before posting a
 * new one, so only the latest armed send is watched, and cancelTimeout clears it outright. When
 * the timeout fires, the handler disconnects unless BleManager reports ready, then runs the
 * callback.
 */
package com.solrinia.heartsquare.command;

import android.os.Handler;
import android.os.Message;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.ble.BleManager;
import com.solrinia.heartsquare.ble.CompletionCallback;

public class BleCommandUtils {
    /**
     * Created when the class loads, on the looper of BaseInfoManager's handler, so that manager
     * must already hold a handler by then. Delayed sends are posted to the same looper.
     */
    private static Handler handler = new Handler(BaseInfoManager.getInstance().getHandler().getLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // What 1 is the only message this class posts: the timeout armed by scheduleTimeout.
            // Its obj is the callback, which is null when sendWithTimeout was given none.
            if (msg.what == 1) {
                final String TAG = "BLECommandUtils";
                Logger.d(TAG, "execute command timeout, maybe the connect state is error, disconnect the meter...");
                CompletionCallback callback = (CompletionCallback) msg.obj;
                boolean isInMeasure = BleManager.getInstance().isReady();
                Logger.d(TAG, "execute command timeout isInMeasure: %b", isInMeasure);
                if (!isInMeasure) BleManager.getInstance().disconnect();
                if (callback != null) callback.onComplete();
            }
        }
        
    };

    /**
     * Returns true only when PCL status is off, and in that case sends nothing. Otherwise it
     * returns false, queues a flag-off command at 1000 ms and a status query at 2000 ms, and arms
     * a timeout that fires at 10000 ms.
     */
    public static boolean sendIfIdle(CompletionCallback callback) {
        boolean available = false;
        if (!BleManager.getInstance().isPclStatusOn()) {
            available = true;
        } else {
            // PCL status is on: send the flag command, then query the status again
            sendFlagAfter(false, 1000);
            sendWithTimeout(2000, callback);
        }
        return available;
    }
    
    public static boolean sendFlag(boolean flag) {
        return sendFlagAfter(flag, 0);
    }
    
    public static boolean sendFlagAfter(boolean flag, int delayMilliseconds) {
        FlagCommand cmd = new FlagCommand();
        cmd.setFlag(flag);
        return sendCommandAfter(cmd, delayMilliseconds, null);
    }

    /**
     * Unlike sendCommandAfter, this arms the timeout even when callback is null, so it always
     * replaces any pending timeout.
     */
    public static void sendWithTimeout(int delayMilliseconds, CompletionCallback callback) {
        BleManager.getInstance().queryPclStatusAfter(delayMilliseconds);
        scheduleTimeout(callback, delayMilliseconds);
    }

    public static boolean sendDateTime(int year, int month, int day, int hour, int minute, boolean is24Hour,
                                    boolean isMmolUnit, boolean isResetRecord, CompletionCallback callback) {
        boolean sent = false;
        // Years before 2000 are refused and false is returned. The command sends year - 2000 as
        // one value, so this guard keeps that value non-negative.
        if (year >= 2000) {
            SetDateTimeCommand cmd = new SetDateTimeCommand();
            cmd.setManualMode(is24Hour);
            cmd.setCstTest(isMmolUnit);
            cmd.setResetAmount(isResetRecord);
            cmd.setDateTime(year, month, day, hour, minute);
            sent = sendCommandAfter(cmd, 1000, callback);
        }
        return sent;
    }

    public static boolean sendRecordRequest(int index, boolean oneByOne, CompletionCallback callback) {
        RecordCommand cmd = new RecordCommand();
        cmd.setIndex(index);
        cmd.setHigh(oneByOne);
        return sendCommand(cmd, callback);
    }
    
    public static boolean sendSerialQuery(int delayMilliseconds, CompletionCallback callback) {
        return sendCommandAfter(CommandRegistry.getSerialCommand(), delayMilliseconds, callback);
    }
    
    public static boolean sendRecordAmountQuery(int delayMilliseconds, CompletionCallback callback) {
        return sendCommandAfter(CommandRegistry.getRecordAmountCommand(), delayMilliseconds, callback);
    }
    
    public static boolean sendEepromEnable(CompletionCallback callback) {
        return sendEepromEnableAfter(0, callback);
    }
    
    public static boolean sendEepromEnableAfter(int delayMilliseconds, CompletionCallback callback) {
        return sendCommandAfter(CommandRegistry.getEepromEnableCommand(), delayMilliseconds, callback);
    }
       
    public static boolean sendToggle(boolean enabled, CompletionCallback callback) {
        ToggleCommand cmd = new ToggleCommand(enabled);
        return sendCommandAfter(cmd, 1000, callback);
    }
    
    public static boolean sendStripSelect(int stripOption) {
        return sendCommand(CommandRegistry.getStripCommand(stripOption), null);
    }
    
    public static void cancelTimeout() {
        handler.removeMessages(1);
    }
    
    private static boolean sendCommand(Command command, CompletionCallback callback) {
        return sendCommandAfter(command, 0, callback);
    }
    
    private static boolean sendCommandAfter(final Command command, int delayMilliseconds,
                                         final CompletionCallback callback) {
        boolean sent = false;
        // The timeout is armed before the command runs, and only when there is a callback. Sends
        // without a callback leave an earlier timeout in place.
        if (callback != null) scheduleTimeout(callback, delayMilliseconds);
        if (delayMilliseconds <= 0) {
            sent = BleManager.getInstance().executeCommand(command);
        } else {
            // Delayed commands report true at once; the result of the later executeCommand is
            // never seen here.
            BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().executeCommand(command);
                }
            }, delayMilliseconds);
            sent = true;
        }
        return sent;
    }
    
    private static void scheduleTimeout(CompletionCallback callback, int delayMilliseconds) {
        // Dropping the earlier message means a newly armed send cancels the previous send's
        // timeout, and that callback is then never run from here. Example: sendDateTime's 1000 ms
        // delay puts its timeout at 9000 ms.
        handler.removeMessages(1);
        Message msg = handler.obtainMessage(1, callback);
        // the timeout fires 8 s after the command's delay
        delayMilliseconds += 8000;
        handler.sendMessageDelayed(msg, delayMilliseconds);
    }
   
}
