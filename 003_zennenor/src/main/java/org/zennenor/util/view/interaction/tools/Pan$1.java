package org.zennenor.util.view.interaction.tools;

import java.awt.Cursor;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.PointerState;

/** the drag state */
class Pan$1 extends GraphicState {
    Point2D anchor;
    AffineTransform transform = null;
    Pan$1(Pan pan, String name) {
        super(name);
        this.add(new PanDragHandler(this));
    }
    public void enter(Transition transition, EventObject eventObject) {
        super.enter(transition, eventObject);
        // Anchor and starting transform are taken together, and every drag step pans relative to
        // them. Other sources keep the old values.
        if(transition instanceof PointerState) {
            anchor = this.toViewingSpace(((PointerState)transition).getPoint(eventObject));transform = this.getView().getTransform();
        }
    }
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(13);
    }
}
