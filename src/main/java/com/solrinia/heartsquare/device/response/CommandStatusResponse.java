/*
 * Parses a two-byte command status reply: an unsigned command type byte followed by a status byte.
 * Type 0 reads the status as two bit flags for GS250 and GS333; any other type treats it as a
 * single on/off value.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.command.CommandRegistry;

public class CommandStatusResponse extends Response {
	
	private int mCommandType;
	private boolean mIsGS250Enabled;
	private boolean mIsGS333Enabled;
	
	private boolean mIsEnabled;
	
	
	public CommandStatusResponse(byte[] data, CommandRegistry.CommandType commandOption) {
        super(data, commandOption);
    }
	
	public boolean isCommandTypeZero() {
		return mCommandType == 0x00;
	}

	@Override
	public boolean parse(int offset) {
		mCommandType = BleUtils.toUnsigned(data[offset++]);
		byte status = data[offset];
		
		if(isCommandTypeZero()) {
			// Status 0x03 sets both flags, and 0x02 sets only the GS333 one.
			mIsGS250Enabled = BleUtils.getBit(status, 0) == 0x01;
			mIsGS333Enabled = BleUtils.getBit(status, 1) == 0x01;
		} else {
			// Only an exact 1 counts as enabled; 2 or 0xFF give false.
			mIsEnabled = status == 1;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("command type: ").append(mCommandType)
		.append(", mIsGS250Enabled: ").append(mIsGS250Enabled)
		.append(", mIsGS333Enabled: ").append(mIsGS333Enabled)
		.append(", mIsEnabled: ").append(mIsEnabled);
		return sb.toString();
	}

}
