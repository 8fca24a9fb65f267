package org.zennenor.upic.app.view.interaction;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.EventObject;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

/**
 * the state after clicking in a new sound while it is edited.
 */
class CreateSoundFFState extends GraphicState {


  private final CreateSoundFF owner;

  CreateSoundFFState(final CreateSoundFF owner, final String name) {
    super(name);
    this.owner = owner;

    add(new CreateSoundFFMove(this, this));
  }


  //cached sound.
  transient SimpleSound sound;

  //cached mouse point, as long as a sound is being created.
  TimePoint point;

  /**
   * track current mouse position as the next point to follow by straight line
   */
  final TimePoint pointFromEvent(final org.zennenor.util.view.interaction.transitions.MouseInteractor interactor,
                          final EventObject event,
                          final boolean linearInterpolationAllowed) {

      //track current mouse position as the next point to follow by straight line

    TimePoint rawPoint = owner.pointAt(interactor, event);

      boolean lockPitchMode = false;
      try {
        lockPitchMode = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
      } catch (Exception e) {
      }

      if (lockPitchMode || (interactor.getMouseEvent(event).getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0) {
        if (sound != null && sound.getPointCount() > 0) {
          rawPoint.setF(sound.endval());
        }
      }

      //snap to grid.
      rawPoint = owner.snapToGrid(rawPoint);
      return rawPoint;

  }

  /**
   * create the sound, if there is none yet, starting at the current point.
   */
  public void enter(final Transition t, final EventObject e) {
    super.enter(t, e);

    if (t instanceof org.zennenor.util.view.interaction.transitions.MouseInteractor) {
      point = pointFromEvent((org.zennenor.util.view.interaction.transitions.MouseInteractor)t, e, true);
    }

    org.zennenor.upic.app.PieceWorkspace appContext = ((org.zennenor.upic.app.PieceWorkspace)owner.getSelectionContext());
    if (appContext != null && sound == null) {


        sound = new SimpleSound();
        if (appContext.getEnvelopePath() != null) {
          sound.setEnvelope(appContext.getEnvelopePath());
        }
        if (appContext.getWaveformPath() != null) {
          sound.setWaveform(appContext.getWaveformPath());
        }

        ContextProvider context = ((ContextProvider)owner.getSelection().getSourceValue());
        org.zennenor.upic.app.PieceWorkspace.initSoundDefaults(sound, context);


        if (point != null) {
          sound.addPoint(point.getT(), point.getF());
        }


    }

    getView().repaint();
  }

  /**
  * insert the painted sound into the selection's list and select it.
  */
  public void leave(final Transition t, final EventObject e) {
    if (t != null && sound != null && sound.getDuration() > 0 && owner.getSelection() != null) {
        org.zennenor.util.beans.BeanNode dList = owner.getSelection().getSelectable();
        if (dList != null && sound != null && (sound.getEnd() - sound.getStart()) > 0) {
          owner.getSelection().beginUpdate();
          owner.getSelection().clearSelection();
          dList.addAttribute("0", sound);
          owner.getSelection().setSelected(sound, true);
          owner.getSelection().endUpdate();
        }




    getView().repaint();
    }
    sound = null;
    point = null;
    super.leave(t,e);
  }

  /**
   * draw single point or sound bar.
   */
  public void visit(final org.zennenor.util.view.ViewVisitor v) {
    if (sound != null) {
      Object memento = v.pushTransform(getView().getTransform());
      AffineTransform model;

      //scale linear dimension down to unit range x: 0-1
      model = new AffineTransform();
      model.scale(1.0 / owner.getContextProvider().getDuration(), 1.0);
      Object mementotx = v.pushTransform(model);
      //visualize
      if (sound.getPointCount() == 1) {
        //draw a marker for the point that is occupied.
        v.applyStroke(owner.markStroke);
        v.setPaint(owner.color);
        CreateSoundFF.drawPointMarker(v, sound.getPoint(0));
      } else {
        ((SoundVisualization)owner.getVisualization().getListVisualization()).draw(v, sound, owner.getContextProvider(), false);
        PieceState.selectedVisualization.setShowAttributes(false);
        PieceState.selectedVisualization.setFeedbackType(1);
        PieceState.selectedVisualization.draw(v, sound, owner.getContextProvider(), true);
      }
      v.popTransform(mementotx);
      v.popTransform(memento);
    }
  }

}
