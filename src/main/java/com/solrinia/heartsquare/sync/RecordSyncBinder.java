/*
 * Holds one bound connection to RecordSyncService and hands the service to a listener. bind passes
 * an already connected service straight to the listener. Otherwise it binds with BIND_AUTO_CREATE
 * and delivers the service from onServiceConnected. unbind releases the binding and stops the
 * service, so the next bind starts over.
 */
package com.solrinia.heartsquare.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.service.RecordSyncService;

public class RecordSyncBinder {
    private final static String TAG = RecordSyncBinder.class.getSimpleName();
    private static RecordSyncBinder instance;
    private ServiceConnection connection;
    private RecordSyncService service;
    private Context context;

    public interface ServiceReadyListener {
        void onServiceReady(RecordSyncService service);
    }

    public static RecordSyncBinder getInstance() {
        if (instance == null) {
            instance = new RecordSyncBinder();
        }

        return instance;
    }

    public void bind(Context context, final ServiceReadyListener listener) {
        // A connected service goes straight to the listener without a new binding, and the passed
        // context is not stored.
        if (service != null) {
            if (listener != null) {
                listener.onServiceReady(service);
            }
            return;
        }

        this.context = context;
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The cached service is not cleared here; only unbind resets it.
                Logger.d(TAG, "onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Logger.d(TAG, "onServiceConnected");
                // The binder is cast to RecordSyncService.SyncBinder, so the service must return
                // that type from onBind.
                service = ((RecordSyncService.SyncBinder) binder).getService();
                if (listener != null) {
                    listener.onServiceReady(service);
                }
            }
        };
        Intent service = new Intent(new Intent(context, RecordSyncService.class));
        context.bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        // Does nothing until a service has connected. A failing unbindService is only printed, and
        // the service is still stopped and all state cleared.
        if (service != null) {
            if (connection != null) {
                try {
                    context.unbindService(connection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            service.stopSelf();
            service = null;
            context = null;
            connection = null;
        }
    }
}
