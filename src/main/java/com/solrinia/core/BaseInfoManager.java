package com.solrinia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solrinia.core.cache.BitmapCache;
import com.solrinia.core.cache.DiskCache;

import java.io.File;

/**
 * Process-wide base state: the application context, the main-thread handler, the download disk
 * cache, the bitmap memory cache and the session id sent with every request.
 */
public class BaseInfoManager {

    private static BaseInfoManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private DiskCache diskCache;
    private BitmapCache memoryCache;
    private volatile String sessionId;

    public static synchronized BaseInfoManager getInstance() {
        if (instance == null) {
            instance = new BaseInfoManager();
        }
        return instance;
    }

    /**
     * Called once by the application at start.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public synchronized DiskCache getDiskCache() {
        if (diskCache == null) {
            diskCache = new DiskCache(new File(context.getCacheDir(), "downloads"));
        }
        return diskCache;
    }

    public synchronized BitmapCache getMemoryCache() {
        if (memoryCache == null) {
            // An eighth of the heap for decoded bitmaps
            memoryCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return memoryCache;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
