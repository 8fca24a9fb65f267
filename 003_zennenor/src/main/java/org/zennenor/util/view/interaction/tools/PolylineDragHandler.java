/*
 * During a polyline drag, each pointer event replaces the drag state's current point with its
 * viewing-space position and repaints; that point is appended when the drag state is left.
 */
package org.zennenor.util.view.interaction.tools;

import java.util.EventObject;

import org.zennenor.util.view.interaction.triggers.PointerTrigger;

/**
 * tracks the dragged point of a polyline and repaints
 */
final class PolylineDragHandler extends PointerTrigger {
    private final CreatePolylineObject.DragState owner;
    PolylineDragHandler(CreatePolylineObject.DragState state) {
        super();
        this.owner = state;
    }
    public final void handle(EventObject eventObject) {
        owner.point = owner.toViewingSpace(this.getPoint(eventObject));owner.getView().repaint();
    }
}
