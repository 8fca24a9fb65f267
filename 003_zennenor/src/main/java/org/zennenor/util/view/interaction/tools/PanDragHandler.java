/*
 * Pans the view during a drag: each pointer event maps its point into viewing space and translates
 * a clone of the transform saved at drag start by the offset from the anchor.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.triggers.PointerTrigger;

/**
 * pans the view by the distance dragged from the anchor
 */
final class PanDragHandler extends PointerTrigger {
    private final Pan.DragState owner;
    PanDragHandler(Pan.DragState state) {
        super();
        this.owner = state;
    }
    public final void handle(EventObject eventObject) {
        // Without an anchor there is no offset to apply, so the event is ignored.
        if(owner.anchor == null) {
            return;
        }else {
            // Offsets are taken from the start transform, so they don't add up: anchor (10,10) and
            // point (15,12) translate it by (5,2).
            Point2D point = owner.toViewingSpace(this.getPoint(eventObject));AffineTransform affineTransform = (AffineTransform)owner.transform.clone();affineTransform.translate(point.getX() - owner.anchor.getX(), point.getY() - owner.anchor.getY());owner.getView().setTransform(affineTransform);owner.getView().repaint();
        }
    }
}
