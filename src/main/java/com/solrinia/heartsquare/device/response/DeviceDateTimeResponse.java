/*
 * Decodes six bytes from offset: a status byte of four bit flags, then year, month, day, hour and
 * minute, each read as an unsigned byte.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.command.CommandRegistry;

public class DeviceDateTimeResponse extends Response {
	
	private boolean isWrite;
	
	private boolean is24HourFormat;
	
	private boolean isMgDisplayFormat;
	
	private boolean isUnitChangeable;
	
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	

	public DeviceDateTimeResponse(byte[] data, CommandRegistry.CommandType commandOption) {
		super(data, commandOption);
	}


	@Override
	public boolean parse(int offset) {
		byte status = data[offset++];
		
		// Bits 0 to 2 mean true when clear and bit 3 means true when set, so status 0x08 makes all
		// four flags true and 0x07 makes all four false.
		isUnitChangeable = BleUtils.getBit(status, 0) == 0;
		isMgDisplayFormat = BleUtils.getBit(status, 1) == 0;
		is24HourFormat = BleUtils.getBit(status, 2) == 0;
		isWrite = BleUtils.getBit(status, 3) == 1;
		
		// The byte counts years after 2000, so raw 25 gives 2025 and 0xFF gives 2255.
		year = BleUtils.toUnsigned(data[offset++]) + 2000;
		month = BleUtils.toUnsigned(data[offset++]);
		day = BleUtils.toUnsigned(data[offset++]);
		// offset is not advanced past the hour, so minute is read at offset + 1.
		hour = BleUtils.toUnsigned(data[offset]);
		minute = BleUtils.toUnsigned(data[offset + 1]);
		
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString())
		.append(", isWrite: ").append(isWrite)
		.append(", is24HourFormat: ").append(is24HourFormat)
		.append(", isMgDisplayFromat: ").append(isMgDisplayFormat)
		.append(", isUnitChangable: ").append(isUnitChangeable)
		.append(", year: ").append(year)
		.append(", month: ").append(month)
		.append(", day: ").append(day)
		.append(", hour: ").append(hour)
		.append(", minute: ").append(minute);
		return sb.toString();
	}

}
