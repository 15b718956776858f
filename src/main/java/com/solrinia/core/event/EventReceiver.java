package com.solrinia.core.event;

import android.content.Context;

import com.solrinia.core.model.TypedMap;

public interface EventReceiver {

    void onReceive(Context context, TypedMap data);
}
