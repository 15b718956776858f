/*
 * Wraps a connection status code that has no payload. Only code 0x02 counts as connected, and
 * parse keeps the base behaviour of returning false.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class ConnectionStatusResponse extends Response {
    private int mStatus;

    public ConnectionStatusResponse(int status) {
        super(null, CommandType.RESPONSE_CONNECTION_STATUS);
        mStatus = status;
    }
    
    public boolean isConnected() {
        return mStatus == 0x02;
    }
}
