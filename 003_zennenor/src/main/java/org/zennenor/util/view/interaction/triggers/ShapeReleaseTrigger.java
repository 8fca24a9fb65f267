package org.zennenor.util.view.interaction.triggers;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/**
* handles releases on a node: accepts graphic mouse release events that carry a node
*/
public class ShapeReleaseTrigger extends ReleaseTrigger implements ShapeFilter {


	public ShapeReleaseTrigger() {
		this(0, 65535, null);
	}

	public ShapeReleaseTrigger(int button, State state) {
		this(button, 65535, state);
	}

	private ShapeReleaseTrigger(int button, int modifiers, State state) {
		super(button, 65535, state);
	}

	/**
	 * Checks button, modifiers and release type only, without the node that accepts also requires.
	 */
	public final boolean acceptsInput(InputEvent event) {
		return super.accepts(event);
	}

	public final boolean accepts(EventObject event) {
		// The type test comes first so the cast below cannot fail. A release over no node is
		// rejected even when button and modifiers match.
		if (event instanceof GraphicMouseEvent 
					&& super.accepts(event) == true
					&& ((GraphicMouseEvent) event).getNode() != null)
		{
			return true;
		}
		else return false;
	}

	/**
	 * Every node is acceptable here; the node check is done in accepts.
	 */
	public final boolean acceptsItem(GraphicNode node) {
		return true;
	}

	/**
	 * determines whether the source is handled: pointer states that are no shape
	 * filters are always handled, shape filters are left to the superclass
	 */
	public final boolean isHandledBy(Transition source, EventObject event) {
		// Anything that is not a pointer state is never handled.
		if (! (source instanceof PointerState)) return false;
		else if (! (source instanceof ShapeFilter)) return true;
		else return super.isHandledBy(source, event);
	}

	/**
	 * @return '<i>Release</i>(<b>label, modifiers</b>)OnShape'
	 */
	public String toString() {
		return super.toString() + "OnShape";
	}
}
