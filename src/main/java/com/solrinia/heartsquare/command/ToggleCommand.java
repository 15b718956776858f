/*
 * Builds the framed payload 0xB0, 0x23, then 1 if enabled or 0 if not. The type stays at the
 * default of 1.
 */
package com.solrinia.heartsquare.command;

import com.solrinia.heartsquare.ble.BleUtils;

public class ToggleCommand extends SimpleCommand {

	private boolean   enabled;

	public ToggleCommand(boolean enabled){
		this.enabled = enabled;
	}
	
	@Override
	public byte[] toBytes() {
		return BleUtils.buildCommand(new int[] { 0xB0, 0x23, (!enabled ? 0x00 : 0x01) });
	}

}
