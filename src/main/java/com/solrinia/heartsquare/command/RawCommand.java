/*
 * Wraps a fixed payload: the values are framed by BleUtils.buildCommand once, in the constructor,
 * and toBytes hands back that same array on every call.
 */
package com.solrinia.heartsquare.command;

import com.solrinia.heartsquare.ble.BleUtils;

public class RawCommand extends TypedCommand {

    private byte[]   bytes;

    public RawCommand(int[] data) {
        this(data, 1);
    }

    public RawCommand(int[] data, int type) {
        super(type);
        this.bytes = BleUtils.buildCommand(data);
    }

    @Override
    public byte[] toBytes() {
        return bytes;
    }
}
