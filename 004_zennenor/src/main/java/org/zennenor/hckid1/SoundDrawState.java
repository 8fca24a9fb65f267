/*
 * Drawing state that holds the sound being painted and the latest pointer position. On entry it
 * records the mouse point and creates a sound through CreateSoundKid.createSound. DrawDragHandler
 * shares lastPoint and sound through package-level fields and extends the sound on each accepted
 * drag. On leave the sound is committed with addSoundToPiece, and then both fields are cleared.
 * visit draws the in-progress sound over the score.
 */
package org.zennenor.hckid1;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.EventObject;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;

class SoundDrawState extends GraphicState {
    TimePoint lastPoint;
      transient SimpleSound sound;
      private final CreateSoundKid kid;

      SoundDrawState(CreateSoundKid kid, String name) {
         super(name);
         this.kid = kid;
	 this.add(new PaintDragState(this, startState));

	 this.add(new DrawDragHandler(this));
      }

      // Mouse position as a time point; with shift held the pitch stays at the sound's end value.
      final TimePoint computePoint(MouseInteractor m, EventObject e, boolean p) {
        TimePoint point = CreateSoundKid.pointFromEvent(this.kid, m, e);
        MouseEvent me = m.getMouseEvent(e);
        boolean constpitch = (me.getModifiers() & (InputEvent.SHIFT_MASK |
		    InputEvent.SHIFT_DOWN_MASK)) != 0;
	if (constpitch && sound != null && sound.getPointCount() > 0) {
	    point.setF(sound.endval());
	}
	return CreateSoundKid.adjustPoint(this.kid, point);
      }

      public void enter(Transition in, EventObject e) {
        super.enter(in, e);
	if (in instanceof MouseInteractor) {
	    this.lastPoint = this.computePoint((MouseInteractor) in, e, true);
	}
	// A sound is created only when none is in progress. lastPoint becomes its first point when the
	// entry came from a mouse interactor.
	if (this.sound == null) {
	  this.sound = this.kid.createSound((Piece) CreateSoundKid.pieceOf(this.kid).getDocument(), this.lastPoint);
	}
	this.getView().repaint();
      }

      public void leave(Transition target, EventObject e) {
        // With a null target the sound is discarded rather than added. In both cases the fields
        // are reset, so the next entry starts a new sound.
        if (target != null && this.sound != null) {
	  this.kid.addSoundToPiece((Piece) CreateSoundKid.pieceOfB(this.kid).getDocument(), this.sound);
	}
	this.sound = null;
	this.lastPoint = null;
	super.leave(target, e);
      }

      public void visit(Painter g) {
	if (this.sound == null) return;
	Object transform0 = g.pushTransform(this.getView().getTransform());
	AffineTransform xform = new AffineTransform();
	// Time is divided by the piece duration so the sound spans the view's 0..1 range in x. For
	// example, t = 30 with duration 60 maps to 0.5.
	xform.scale(1.0 / CreateSoundKid.contextOf(this.kid).getDuration(), 1.0);
	Object transform1 = g.pushTransform(xform);
	// A one-point sound has no line to draw, so it is shown as a marker in the tool's stroke and
	// color.
	if (this.sound.getPointCount() == 1)
	{g.setStroke(this.kid.stroke);
	g.setPaint(this.kid.color);
	CreateSoundKid.drawPoint(this.kid, g, this.sound.getPoint(0));
	}
      else {
	((SoundVisualization)CreateSoundKid.visualizationOf(this.kid).getListVisualization()).draw(g, this.sound,
	CreateSoundKid.contextOfD(this.kid), false);
	  CreateSoundKid.selectedVisualization().setFeedbackType(1);
	  CreateSoundKid.selectedVisualizationB().draw(g, this.sound, CreateSoundKid.contextOfF(this.kid), true);
      }
	// Transforms are restored in the reverse of the order they were pushed.
	g.restoreTransform(transform1);
	g.restoreTransform(transform0);
      }
   }
