package com.solrinia.core.event;

import android.content.Context;
import android.content.IntentFilter;

import com.solrinia.core.model.TypedMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process events: a posted TypedMap goes to every receiver registered with a filter that holds
 * its name (TypedMap.getName()) as an action.
 */
public class EventBus {

    private static EventBus instance;

    private final Context context;
    private final Map<EventReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private EventBus(Context context) {
        this.context = context;
    }

    public static synchronized EventBus getInstance(Context context) {
        if (instance == null) {
            instance = new EventBus(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void register(EventReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public synchronized void unregister(EventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void post(TypedMap data) {
        List<EventReceiver> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<EventReceiver, IntentFilter> entry : receivers.entrySet()) {
                if (entry.getValue().hasAction(data.getName())) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (EventReceiver receiver : targets) {
            receiver.onReceive(context, data);
        }
    }
}
