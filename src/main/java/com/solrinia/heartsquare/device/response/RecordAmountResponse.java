/*
 * Parses three little-endian 16-bit counters from six bytes at startIndex. Only the total has a
 * getter; the other two appear only in toString.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class RecordAmountResponse extends Response {
    private int totalRecords;
    private int maxLimit;
    private int lastIndex;

    public RecordAmountResponse(byte[] data, CommandType option) {
        super(data, option);
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    @Override
    public boolean parse(int startIndex) {
        // Each pair is a low byte then a high byte, both unsigned, giving 0 to 65535; for example,
        // bytes 0x2C and 0x01 yield 300. An array shorter than startIndex + 6 throws.
        totalRecords = BleUtils.toUnsigned(data[startIndex]) + (BleUtils.toUnsigned(data[startIndex + 1]) << 8);
        maxLimit = BleUtils.toUnsigned(data[startIndex + 2]) + (BleUtils.toUnsigned(data[startIndex + 3]) << 8);
        lastIndex = BleUtils.toUnsigned(data[startIndex + 4]) + (BleUtils.toUnsigned(data[startIndex + 5]) << 8);
        return true;
    }

    @Override
    public String toString() {
        StringBuilder bd = new StringBuilder();
        bd.append("[totleRecord: ").append(totalRecords).append(", maxLimit: ").append(maxLimit)
                .append(", lastIndex: ").append(lastIndex).append(']');
        return super.toString() + ", " + bd.toString();
    }
}
