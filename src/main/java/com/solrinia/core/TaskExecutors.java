package com.solrinia.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.solrinia.core.parser.Parser;

/**
 * Background threads: a short pool for requests and small jobs, a long pool for uploads and
 * downloads, and one handler thread that serialises database work.
 */
public class TaskExecutors {

    private static Parser shortPool;
    private static Parser longPool;
    private static Handler databaseHandler;

    public static synchronized Parser getShortPool() {
        if (shortPool == null) {
            shortPool = new Parser("short", 4);
        }
        return shortPool;
    }

    public static synchronized Parser getLongPool() {
        if (longPool == null) {
            longPool = new Parser("long", 2);
        }
        return longPool;
    }

    public static synchronized Handler getDatabaseHandler() {
        if (databaseHandler == null) {
            HandlerThread thread = new HandlerThread("database");
            thread.start();
            databaseHandler = new Handler(thread.getLooper());
        }
        return databaseHandler;
    }
}
