package org.zennenor.util.view.interaction;

/**
 * A named command sent into a machine, e.g. the choice of a tool.
 */
public class CommandEvent extends StateChangeEvent {
	public CommandEvent(String name, Object source) {
		this(name, source, NONE);
	}

	public CommandEvent(String name, Object source, int modifiers) {
		super(String.valueOf(source), name, modifiers);
	}
}
