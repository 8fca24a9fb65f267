package org.zennenor.util.view.interaction.tools;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.PointerState;

/** the drag state */
class Zoom$1 extends State {
    private final Zoom owner;
    Point2D anchor;
    AffineTransform transform = null;
    Zoom$1(Zoom zoom, String name) {
        super(name);
        this.owner = zoom;
        this.add(new ZoomHandler(this));
    }
    public void enter(Transition transition, EventObject eventObject) {
        super.enter(transition, eventObject);
        // Every entering transition must be a PointerState or the cast throws. Anchor and
        // transform stay fixed for the whole drag.
        anchor = this.owner.toViewingSpace(((PointerState)transition).getPoint(eventObject));transform = this.owner.getView().getTransform();
    }
    /**
     * Lets handlers in this package reach the owning Zoom tool.
     */
    static Zoom ownerOf(Zoom$1 state) {
        return state.owner;
    }
}
