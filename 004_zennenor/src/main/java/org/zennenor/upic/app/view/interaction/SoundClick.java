package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.GraphicCursor;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.interactors.OnShape;
import org.zennenor.util.view.interaction.PointerEvent;

/**
 * A press on a sound drawn in the view, for a transition of the Edit tool.
 */
class SoundClick extends OnShape {
	final Edit edit;

	SoundClick(Edit edit, int button, int modifiers) {
		super(button, modifiers);
		this.edit = edit;
	}

	/** the first picked node whose value is of the given class, or null */
	static GraphicNode find(EventObject event, Class type) {
		if (!(event instanceof PointerEvent)) return null;
		GraphicCursor cursor = new GraphicCursor(((PointerEvent) event).getHits());
		while (cursor.hasPath()) {
			GraphicNode node = cursor.next();
			if (type.isInstance(node.value)) return node;
		}
		return null;
	}

	/** the sound pressed on, or null */
	Sound getSound(EventObject event) {
		GraphicNode node = find(event, Sound.class);
		return node == null ? null : (Sound) node.value;
	}

	/** true when the press is on one of the sound's points rather than on a segment */
	static boolean onPoint(EventObject event) {
		return find(event, TimePoint.class) != null;
	}

	public boolean accepts(EventObject event) {
		return super.accepts(event) && getSound(event) != null;
	}
}
