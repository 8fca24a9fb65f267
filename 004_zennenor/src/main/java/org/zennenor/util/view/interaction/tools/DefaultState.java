package org.zennenor.util.view.interaction.tools;

import org.zennenor.util.view.interaction.GraphicState;

/**
 * The state of a view that has no state of its own.
 */
public class DefaultState extends GraphicState {
	public DefaultState() {
		super("default");
	}
}
