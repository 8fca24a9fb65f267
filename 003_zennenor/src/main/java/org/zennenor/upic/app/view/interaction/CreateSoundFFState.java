/*
 * Holds the live state of one freehand stroke. On entry it creates a SimpleSound with the
 * project's envelope and waveform and the selection's context, and seeds it with the pressed
 * point. While the state is active, a trigger registered on itself handles the events. When leave
 * runs with a non-null cause, a sound that spans time is added to the selected bean node and
 * becomes the only selection, all inside one grouped update. visit paints the sound in
 * piece-relative time for as long as it exists.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.EventObject;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.MouseTrigger;

class CreateSoundFFState
 extends GraphicState
 {
  private final CreateSoundFF owner;
  
  CreateSoundFFState(CreateSoundFF owner,
             String name) {
    super(name);
    this.owner = owner;
    // The trigger gets this state as both of its arguments.
    add(new CreateSoundFFTrigger(this, this));
  }

  /**
   * Shift or Caps Lock keep the pitch of the sound's last point.
   */
  final TimePoint createPoint(
    MouseTrigger cause, EventObject ev, boolean asFirst) {
    TimePoint result = owner.toTimePoint(cause, ev);

    // If the Caps Lock query throws, which getLockingKeyState does on platforms without that
    // support, doLimit stays false and only Shift can hold the pitch.
    boolean doLimit = false;
    try {
      doLimit = Toolkit.getDefaultToolkit(
        ).getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
    }
    catch (Exception e) {
      /*if the platform doesn't support a Caps_Lock
       *  cannot be used. use shift instead.
       */
    }
    
    // Both the legacy SHIFT_MASK and the extended SHIFT_DOWN_MASK are tested, so Shift counts
    // under either bit.
    if (   doLimit
        || (cause.getMouseEvent(ev
      ).getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0) {
      // With no points yet there is no pitch to hold, so the first point keeps the pitch under the
      // mouse.
      if (sound != null && sound.getPointCount() > 0) {
        result.setF(sound.endval());
      }
    }

    // The owner's snap runs after the pitch lock, so a held pitch also passes through it.
    return owner.snap(result);
  }
  
  public void enter(Transition cause, EventObject ev) {
    super.enter(cause, ev);
    {
      // Only an entry caused by a mouse trigger produces a starting point.
      if (cause instanceof MouseTrigger) {
        this.dragPoint =
          createPoint((MouseTrigger) cause, ev, true);
      }
    }
    LevelConverter c;

    // The project is cast to LevelConverter; with no project, no sound is created and visit draws
    // nothing.
    if ((c = (LevelConverter) owner.getProject()) != null) {
      //instantiate sound
      if (sound == null) {
        sound = new SimpleSound();
        if (c.getEnvelope() != null)
          sound.setEnvelope(
            c.getEnvelope());
        if (c.getWaveform() != null)
          sound.setWaveform(
            c.getWaveform());

        ContextProvider src = (ContextProvider) owner.getSelection().getValue();
        
        LevelConverter.applyContext(sound, src);
        
        if (dragPoint != null) {
          sound.addPoint(
            dragPoint.getT(),
            dragPoint.getF());
        }

      }        
    }
    
    getView().repaint();
  }
  
  public void leave(Transition cause, EventObject ev) {

    if (cause != null) {
      // A null cause discards the sound. Otherwise the sound is stored only if its duration is
      // positive, a selection exists, and its end lies after its start.
      if (sound != null && sound.getDuration() > 0 && owner.getSelection() != null) {
        BeanNode dest;
        
        if (
          (dest = owner.getSelection().getBean()) != null
          && sound != null && sound.getEnd() - sound.getStart() > 0) {
                  
          // Clearing, inserting and selecting run between beginUpdate and endUpdate as one grouped
          // update.
          owner.getSelection().beginUpdate();

          owner.getSelection().clearSelection();
          
          dest.addAttribute("0", sound);
          owner.getSelection().setSelected(sound, true);
          
          owner.getSelection().endUpdate();
        }
        getView().repaint();
      }
    }
    // The sound and point are reset on every leave, so the next press starts a new sound.
    sound = null;
    dragPoint = null;
    super.leave(cause, ev);
  }



  TimePoint dragPoint;
  
  /**
   * The currently new created sound.
   */
  transient SimpleSound sound;
  

  public void visit(Painter v) {

    Object styleCheckpoint, coordCheckpoint;
    if (sound != null) {
      
      styleCheckpoint = v.pushTransform(getView().getTransform());
      AffineTransform tx1 = new AffineTransform();
      // The x scale by 1/duration maps time to a fraction of the piece: in a piece 20 long, t=5
      // draws at x=0.25 before the view transform applies.
      tx1.scale(1 / owner.getPiece().getDuration(), 1);
      coordCheckpoint = v.pushTransform(tx1);

      // A single point has no segment to draw, so it is shown as a mark in the owner's stroke and
      // color.
      if (sound.getPointCount() == 1) {
        v.setStroke(owner.stroke);
        v.setPaint(owner.color);
        CreateSoundFF.drawPoint(v, sound.getPoint(0));
      }
      else {
        ((SoundVisualization) owner.getPieceView().getListVisualization()).draw(
          v, sound, owner.getPiece(), false);
        
        // The shared static selection visualization is reconfigured here before use, which also
        // changes it for every other state that draws with it.
        PieceState.selectionVisualization.setShowAttributes(false);
        PieceState.selectionVisualization.setFeedbackType(1);
        PieceState.selectionVisualization.draw(
          v, sound, owner.getPiece(), true);
      }

      // The transforms are restored in the reverse order of the pushes.
      v.restoreTransform(coordCheckpoint);
      v.restoreTransform(styleCheckpoint);
    }
  }
}
