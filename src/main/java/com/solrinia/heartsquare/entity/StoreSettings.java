/*
 * Holds store shipping fees from the server and a time reference for computing the current time in
 * microseconds.
 */
package com.solrinia.heartsquare.entity;

import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;
import com.solrinia.core.ApplicationConfig;

public class StoreSettings extends ErrorResponse {

    /**
     * Base time from the server; getCurrentMicros adds elapsed microseconds to it.
     */
    private long time;

    private long startElapsedRealtime;

    @SerializedName("free_ship_threshold")
    private float freeShipThreshold;

    @SerializedName("invoice_ship_fee")
    private float invoiceShipFee;

    @SerializedName("ship_fee")
    private float shipFee;

    public float getInvoiceShipFee() {
        return invoiceShipFee;
    }

    /**
     * Gson uses this no-argument constructor when parsing, so startElapsedRealtime marks the
     * moment the settings were created.
     */
    public StoreSettings() {
        startElapsedRealtime = SystemClock.elapsedRealtime();
    }



    /**
     * On live builds, advances the server time by the elapsed milliseconds since construction,
     * times 1000. For example, 2500 ms elapsed adds 2,500,000. Other builds use the device clock
     * in microseconds.
     */
    public long getCurrentMicros() {
        long result;
        if(ApplicationConfig.getInstance().isForLive()) {
            result = time + (SystemClock.elapsedRealtime() - startElapsedRealtime) * 1000;
        }else{
            result =System.currentTimeMillis() * 1000;
        }
        return result;
    }




}
