package org.zennenor.util.view.interaction;

/** A named command sent to the input state machine, e.g. a tool name. */
public class CommandEvent extends NamedEvent {
	public CommandEvent(String name, Object source) {
		super(name, source);
	}

	/** The modifiers of the key or button that sent the command are not kept. */
	public CommandEvent(String name, Object source, int modifiers) {
		super(name, source);
	}
}
