/*
 * Clears a whole cache when a fixed window ends. checkExpiry calls onExpired once
 * SystemClock.elapsedRealtime passes expiresAt and then starts a new window. A TTL of zero or less
 * never expires.
 */
package com.solrinia.heartsquare.cache;

import android.os.SystemClock;

public abstract class ExpiringCache {

    private long ttlMillis;
    private long expiresAt;

    protected ExpiringCache(long ttlMillis) {
        this.ttlMillis = ttlMillis;
        resetExpiry();
    }

    public void checkExpiry() {
        if (ttlMillis > 0 && SystemClock.elapsedRealtime() > expiresAt) {
            onExpired();
            resetExpiry();
        }
    }

    private void resetExpiry() {
        expiresAt = SystemClock.elapsedRealtime() + ttlMillis;
    }

    protected abstract void onExpired();

}
