/*
 * Carries the options and date-time that BleCommandUtils.sendDateTime fills in, and packs them
 * into one framed command when toBytes runs.
 */
package com.solrinia.heartsquare.command;

import com.solrinia.heartsquare.ble.BleUtils;

public class SetDateTimeCommand extends SimpleCommand {
	private boolean manualMode;
	private boolean cstTest;
	private boolean resetAmount;
	private int year;
	private int month;
	private int day;
	private int hour;
	
	private int minute;

	public void setManualMode(boolean mode) {
		this.manualMode = mode;
	}

	public void setCstTest(boolean cs) {
		this.cstTest = cs;
	}

	public void setResetAmount(boolean reset) {
		this.resetAmount = reset;
	}

	public void setDateTime(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public byte[] toBytes() {
		// bits 0-2 are set when the matching option is off; bit 3 is always set
		int data = 0;
		if (!resetAmount) {
			data = BleUtils.setBit(data, 0, true);
		}

		if (!cstTest) {
			data = BleUtils.setBit(data, 1, true);
		}

		if (!manualMode) {
			data = BleUtils.setBit(data, 2, true);
		}

		data = BleUtils.setBit(data, 3, true);
		// The year is sent as an offset from 2000 in one value. Example: with all three options
		// on, data is 8 and 2024 is sent as 24; with all three off, data is 15.
		return BleUtils.buildCommand(new int[] { 0xB0, 0x06, data, year - 2000, month, day, hour, minute });

	}

}
