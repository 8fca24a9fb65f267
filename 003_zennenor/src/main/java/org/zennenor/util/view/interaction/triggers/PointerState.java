package org.zennenor.util.view.interaction.triggers;

import java.awt.geom.Point2D;
import java.util.EventObject;

/**
 * A transition on pointer events, which gives the pointer position of an event.
 */
public interface PointerState {
	public Point2D getPoint(EventObject event);
}
