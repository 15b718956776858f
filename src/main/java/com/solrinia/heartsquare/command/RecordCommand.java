/*
 * Requests a stored record by index. The index is split into a low and a high byte and sent low
 * first; the second value is 0x08 when oneByOne is set and 0x07 otherwise. For index 300, l is 44
 * and h is 1.
 */
package com.solrinia.heartsquare.command;

import com.solrinia.heartsquare.ble.BleUtils;

public class RecordCommand extends SimpleCommand {
	private int  index;
	private boolean  oneByOne;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setHigh(boolean high) {
		this.oneByOne = high;
	}

	@Override
	public byte[] toBytes() {
		int h = index >> 8;
		int l = index & 0xFF;
		return BleUtils.buildCommand(new int[] { 0xB0, (oneByOne ? 0x08 : 0x07), l, h });
	}
}
