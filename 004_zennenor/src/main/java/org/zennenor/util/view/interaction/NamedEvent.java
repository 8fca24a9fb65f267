package org.zennenor.util.view.interaction;

import java.util.EventObject;

/** An event known by its name. */
public class NamedEvent extends EventObject {
	private final String name;

	public NamedEvent(String name, Object source) {
		super(source);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
