/*
 * Parses a two-byte device flags reply into a marker-type unit plus vibration and LED switches;
 * the constructor sets the inherited notification type to 3.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.command.CommandRegistry;

public class DeviceFlagsResponse extends ProcessNotificationResponse {
	
	private int unit;
	
	private boolean vibrationEnabled;
	
	private boolean ledEnabled;

	public DeviceFlagsResponse(byte[] data, CommandRegistry.CommandType commandOption) {
		super(data, commandOption);
		mNotificationType = 3;
	}

	@Override
	public boolean parse(int offset) {
		unit = MarkerTypeResponse.parseMarkerType(data[offset++]);
		byte flags = data[offset];
		// Bit 0 is vibration and bit 4 is the LED, so 0x11 enables both and 0x10 enables only the
		// LED.
		vibrationEnabled = BleUtils.getBit(flags, 0) == 1;
		ledEnabled = BleUtils.getBit(flags, 4) == 1;
		return true;
	}
	
	public boolean getVibrationEnabled() {
		return vibrationEnabled;
	}
	
	public boolean getLedEnabled() {
		return ledEnabled;
	}

}
