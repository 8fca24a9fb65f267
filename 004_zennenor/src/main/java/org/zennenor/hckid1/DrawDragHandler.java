package org.zennenor.hckid1;

import java.util.EventObject;

import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.interactors.Move;

final class DrawDragHandler extends Move {
    private final SoundDrawState owner;

    DrawDragHandler(SoundDrawState owner) {
        super();
       this.owner = owner;
    }

    /**
     * Drag steps are accepted only forward in time. Moving backward is refused. Once the sound has
     * more than two points, a jump of 0.3 or more past its end is refused too.
     */
    public final boolean accepts(EventObject e) {
	if (!super.accepts(e)) return false;
	owner.lastPoint = owner.computePoint(this, e, true);
	if (owner.lastPoint != null && owner.lastPoint.getT() < owner.sound.getEnd()) {
	  return false; // don't continue drawing a sound backwards!
	}
	// also, a jump of .3 or more past the end of the sound
	// loses what you're drawing.
	if (owner.lastPoint != null && owner.sound != null && owner.sound.getPointCount() > 2 &&
	 (owner.lastPoint.getT() - owner.sound.getEnd()) >= .3) {
	  return false; // lost what you're drawing.
	}
	return true;
    }

    /**
     * A step the sound takes goes before the move that ends the sound.
     */
    public final boolean subsumes(Interactor other, EventObject e) {
	return other instanceof PaintDragState || super.subsumes(other, e);
    }

    public final void perform(EventObject e) {
	// actually process the sound info.
	if (owner.lastPoint != null &&
	owner.sound != null &&
	owner.lastPoint.getT() > owner.sound.getEnd()) {
	    owner.sound.addInterpolated(owner.lastPoint.getT(), owner.lastPoint.getF());
	}
	owner.getView().repaint();
    }
}
