/*
 * Wakes the device and handles the lock screen through static helpers that share one static wake
 * lock. The acquire methods create the lock only while none exists and the screen is off, then
 * acquire it with or without a timeout. releaseWakeLock releases the lock and drops it, so the
 * next acquire checks the screen again. The keyguard helpers either query the lock state or
 * dismiss it through reflection.
 */
package com.solrinia.heartsquare.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenWakeUtil {
    /**
     * Not reference counted, so a single release undoes any number of acquires.
     */
    private static PowerManager.WakeLock wakeLock;

    public static void acquireWakeLock(Context context, int flag) {
        acquireTimedWakeLock(context, flag, 0);
    }

    public static void acquireTimedWakeLock(Context context, int flag, int holdMills) {

        // The screen-on check runs only when the lock is being created. An existing lock is
        // acquired again whatever the screen state.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isScreenOn();
            if (isScreenOn) {
                return;
            }
            wakeLock = powerManager.newWakeLock(flag, "wake lock");
            wakeLock.setReferenceCounted(false);
        }

        // A positive holdMills acquires with a timeout; for example, 5000 releases itself after
        // five seconds. Zero or a negative value holds the lock until releaseWakeLock.
        if (holdMills > 0) {
            wakeLock.acquire(holdMills);

        } else {
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Dropping the reference makes the next acquire build a fresh lock and repeat the
            // screen check.
            wakeLock = null;
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    public static void dismissKeyguard(Context context) {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // Reads a private field of the keyguard manager by name and invokes that object's
            // no-argument method. Any failure, such as the field not existing, is printed and
            // ignored, so the call may do nothing.
            Field field = keyguardManager.getClass().getDeclaredField("mWM");
            field.setAccessible(true);
            Object obj = field.get(keyguardManager);
            Method method = obj.getClass().getDeclaredMethod("dismissKeyguard");
            method.setAccessible(true);
            method.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
