/*
 * Stores the type code fixed at construction and returns it from getType.
 */
package com.solrinia.heartsquare.command;

public abstract class TypedCommand implements Command {
	private int type;

	public TypedCommand(int type) {
		this.type = type;
	}

	@Override
	public int getType() {
		return type;
	}
}
