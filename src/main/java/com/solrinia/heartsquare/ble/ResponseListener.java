/*
 * Callback through which BleManager delivers parsed responses on its handler thread.
 */
package com.solrinia.heartsquare.ble;

import com.solrinia.heartsquare.device.response.Response;

/**
 * BLE命令的响应回调接口
 */

public interface ResponseListener
{
    void onResponse(Response response);
}
