/*
 * Process-wide broadcaster of an int value. Each listener is registered at most once, and
 * notifyListeners calls them synchronously, in registration order, on the caller's thread.
 */
package com.solrinia.heartsquare.util;

import java.util.ArrayList;
import java.util.List;

public class ValueDispatcher {

    public interface ValueListener {

        void onValueChanged(int value);
    }

    private List<ValueListener> listeners = new ArrayList<ValueDispatcher.ValueListener>();

    private static ValueDispatcher instance;

    private ValueDispatcher() {
    }

    public static ValueDispatcher getInstance() {
        if (null == instance) {
            instance = new ValueDispatcher();
        }

        return instance;
    }

    /**
     * A listener already present, compared by equals, is not added a second time.
     */
    public void addListener(ValueListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ValueListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(int value) {
        for (ValueListener listener : listeners) {
            listener.onValueChanged(value);
        }
    }

}
