package org.zennenor.util.view.interaction;

/**
 * A change of state: either a state entered or left, or a request, sent into a machine, to go to
 * the state of the given name.
 */
public class StateChangeEvent extends StateEvent {
	/** The modifiers of a request made without input. */
	public static final int NONE = -1;

	private final String stateName;
	private final int modifiers;

	public StateChangeEvent(String machine, String stateName) {
		this(machine, stateName, NONE);
	}

	public StateChangeEvent(String machine, String stateName, int modifiers) {
		super(machine, null);
		this.stateName = stateName;
		this.modifiers = modifiers;
	}

	public StateChangeEvent(Object machine, State state) {
		super(machine, state);
		this.stateName = state.getName();
		this.modifiers = NONE;
	}

	public String getStateName() {
		return stateName;
	}

	public int getModifiers() {
		return modifiers;
	}
}
