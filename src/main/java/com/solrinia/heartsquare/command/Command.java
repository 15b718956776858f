/*
 * Contract for outgoing commands: a numeric type tag plus the bytes to send.
 */
package com.solrinia.heartsquare.command;

public abstract interface Command {

	public abstract int getType();

	public abstract byte[] toBytes();

}
