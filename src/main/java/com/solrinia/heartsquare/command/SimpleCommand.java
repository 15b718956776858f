/*
 * Abstract base for built commands. Its no-argument constructor gives type 1, and subclasses may
 * pass another type.
 */
package com.solrinia.heartsquare.command;

public abstract class SimpleCommand extends TypedCommand {
	public SimpleCommand() {
		this(0x01);
	}
	public SimpleCommand(int type) {
		super(type);
	}

}
