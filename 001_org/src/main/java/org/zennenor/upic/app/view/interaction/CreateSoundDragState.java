package org.zennenor.upic.app.view.interaction;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.EventObject;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.Transition;

/**
 * a sound is being created.
 */
class CreateSoundDragState extends PieceState {
  private final CreateSoundState parent;

  CreateSoundDragState(final CreateSoundState parent, final String name) {
    super(name);
    this.parent = parent;
    add(new CreateSoundMove(this, this));
  }

  //cached mouse point for mouse tracking, as long as a sound is being created.
  TimePoint point;

  /**
   * create a new simple sound, if there is none yet, and track the current point.
   */
  public void enter(final Transition t, final EventObject e) {
    super.enter(t, e);

      //track current mouse position as the next point to follow by straight line
      if (t instanceof org.zennenor.util.view.interaction.transitions.MouseInteractor) {
        point = pointAt((org.zennenor.util.view.interaction.transitions.MouseInteractor)t, e);
      }
      org.zennenor.upic.app.PieceWorkspace appContext = ((org.zennenor.upic.app.PieceWorkspace)getSelectionContext());
      if (appContext != null && parent.sound == null) {


        parent.sound = new SimpleSound();
        if (appContext.getEnvelopePath() != null) {
          parent.sound.setEnvelope(appContext.getEnvelopePath());
        }
        if (appContext.getWaveformPath() != null) {
          parent.sound.setWaveform(appContext.getWaveformPath());
        }

        ContextProvider context = ((ContextProvider)getSelection().getSourceValue());
        org.zennenor.upic.app.PieceWorkspace.initSoundDefaults(parent.sound, context);

        getSelection().clearSelection();
      }

    getView().repaint();
  }

  /**
  * add the tracked point to the sound.
  */
  public void leave(final Transition t, final EventObject e) {
    if (t != null) {
      if (point != null) {
        if (point.getT() > parent.sound.getEnd()) {
          parent.sound.addPoint(point.getT(), point.getF());
        } else {
          if (parent.sound.getPointCount() == 1) {
            parent.sound.getPoint(0).setT(point.getT());
            parent.sound.getPoint(0).setF(point.getF());
          }
        }
      }

      getView().repaint();
    }
    super.leave(t,e);
  }

  /**
   * gets the point of the event. the pitch is held with Shift or CapsLock, otherwise it is snapped to the grid.
   * returns null for a point that goes back in time.
   */
  protected final TimePoint pointAt(final org.zennenor.util.view.interaction.transitions.MouseInteractor interactor, final EventObject event) {

    TimePoint rawPoint = super.pointAt(interactor, event);
    boolean lockPitchMode = false;
    try {
      lockPitchMode = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
    } catch (Exception e) {
    }

    //check for modifier keys.
    if (lockPitchMode || (interactor.getMouseEvent(event).getModifiers() &
                          (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0) {
      //if there are points, the pitch is the last point's pitch.
      if (parent.sound != null && parent.sound.getPointCount() > 0) {
        rawPoint.setF(parent.sound.endval());
      }
    } else {
      //snap to grid.
      snapToGrid(rawPoint);
    }

    if (parent.sound != null && parent.sound.getPointCount() > 1) {
      //avoid back-tracking.
      if (rawPoint.getT() <= parent.sound.getEnd()) {
        return null;
      }
    }
    return rawPoint;

  }

  /**
   * draw a marker for the tracked point.
   */
  public void visit(final org.zennenor.util.view.ViewVisitor v) {

    if (point == null) {return;}
    Object memento = v.pushTransform(getView().getTransform());
    AffineTransform model;

    //scale linear dimension down to unit range x: 0-1
    model = new AffineTransform();
    model.scale(1.0 / getContextProvider().getDuration(), 1.0);
    Object mementotx = v.pushTransform(model);
    //visualize
        //draw a marker for the point that is occupied.
        v.applyStroke(stroke);
        v.setPaint(CreateSoundState.getOwner(parent).color);
        drawPointMarker(v, point);
    v.popTransform(mementotx);
    v.popTransform(memento);
  }


}
