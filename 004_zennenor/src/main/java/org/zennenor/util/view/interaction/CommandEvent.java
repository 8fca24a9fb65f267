package org.zennenor.util.view.interaction;

/** A named command sent to the input state machine, e.g. a tool name. */
public class CommandEvent extends NamedEvent {
	private final int modifiers;

	public CommandEvent(String name, Object source) {
		this(name, source, 0);
	}

	public CommandEvent(String name, Object source, int modifiers) {
		super(name, source);
		this.modifiers = modifiers;
	}

	public int getModifiers() {
		return modifiers;
	}
}
