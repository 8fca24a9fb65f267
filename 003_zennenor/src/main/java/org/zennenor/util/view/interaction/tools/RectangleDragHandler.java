/*
 * Resizes the rubber-band rectangle of a DrawRectanglePattern on each pointer event and repaints.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.triggers.PointerTrigger;

/**
 * drag to create the rectangle and repaint
 */
final class RectangleDragHandler extends PointerTrigger {
    private final DrawRectanglePattern owner;
    RectangleDragHandler(DrawRectanglePattern pattern) {
        super();
        this.owner = pattern;
    }
    public final void handle(EventObject eventObject) {
        // DrawRectanglePattern.leave resets rectangle to null, so events after the drag are
        // ignored.
        if(owner.rectangle != null) {
            // Min and abs keep the frame valid for any drag direction: anchor (10,10), point
            // (4,16) gives x 4, y 10, width 6, height 6.
            Point2D point = owner.toViewingSpace(this.getPoint(eventObject));owner.rectangle.setFrame(Math.min(point.getX(), owner.anchor.getX()), Math.min(point.getY(), owner.anchor.getY()), Math.abs(point.getX() - owner.anchor.getX()), Math.abs(point.getY() - owner.anchor.getY()));owner.getView().repaint();
        }
    }
}
