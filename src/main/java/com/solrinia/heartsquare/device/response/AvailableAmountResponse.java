/*
 * Parses a reply made of a reset flag followed by a little-endian 16-bit count.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class AvailableAmountResponse extends Response {
    private boolean mIsResetAmount;
    private int     mAvailableAmount;

   public AvailableAmountResponse(byte[] data) {
        super(data, CommandType.RESPONSE_AVAILABLE_AMOUNT);
    }
    
    @Override
    public boolean parse(int startIndex) {
        // Reset is true only when the signed byte equals exactly 1.
        int reset = data[startIndex++];
        mIsResetAmount = (reset == 1);
        int low = BleUtils.toUnsigned(data[startIndex]);
        // Both count bytes are made unsigned first, so the count spans 0 to 65535. For example,
        // bytes 0x2C and 0x01 give 44 + 256 = 300.
        int high = BleUtils.toUnsigned(data[startIndex + 1]) << 8;
        mAvailableAmount = low + high;
        return true;
    }

    @Override
    public String toString() {
        return super.toString() + ", mIsResetAmount: " + mIsResetAmount + ", mAvailableAmount: " + mAvailableAmount;
    }
}
