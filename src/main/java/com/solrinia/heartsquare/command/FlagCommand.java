/*
 * A type-2 command whose payload is one raw byte, 1 when the flag is set and 0 otherwise; it is
 * not framed by BleUtils.
 */
package com.solrinia.heartsquare.command;

public class FlagCommand extends SimpleCommand {

	private boolean   flag;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public FlagCommand() {
		super(0x02);
	}

	@Override
	public byte[] toBytes() {
		
		return new byte[] {(!flag ? (byte) 0x00 : (byte) 0x01)};
		
	}

}
