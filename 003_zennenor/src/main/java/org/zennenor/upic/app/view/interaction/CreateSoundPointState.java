/*
 * Handles one click of the click-by-click tool inside CreateSoundState. On entry it turns the
 * press into a pending point, and on the first entry it creates the sound that is shared through
 * the owner. When leave runs with a non-null cause, it appends the point, or replaces the only
 * point of a one-point sound. Points move strictly to the right: toTimePoint returns null at or
 * before the end of a sound that has two or more points, and such clicks add nothing. visit draws
 * the pending point.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.EventObject;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.MouseTrigger;

class CreateSoundPointState
 extends PieceState
 {
  /**
   * The sound lives in the owner so it survives across clicks; this state holds only the pending
   * point.
   */
  private final CreateSoundState owner;
  CreateSoundPointState(CreateSoundState owner, String name) {
    super(name);
    this.owner = owner;
    add(new CreateSoundPointTrigger(this, this));
  }

  public void enter(Transition cause, EventObject ev) {
    super.enter(cause, ev);
    {
      if (cause instanceof MouseTrigger) {
        // This can be null when the point is rejected, and then leave adds nothing.
        this.dragPoint =
          toTimePoint((MouseTrigger) cause, ev);
      }
    }
    LevelConverter c;

    if ((c = (LevelConverter) getProject()) != null) {
      //instantiate sound
      if (owner.sound == null) {
        owner.sound = new SimpleSound();
        if (c.getEnvelope() != null)
          owner.sound.setEnvelope(
            c.getEnvelope());
        if (c.getWaveform() != null)
          owner.sound.setWaveform(
            c.getWaveform());

        ContextProvider src = (ContextProvider) getSelection().getValue();
        
        LevelConverter.applyContext(owner.sound, src);
        
        // The selection is cleared when a new sound starts.
        getSelection().clearSelection();
      }        
    }
    
    getView().repaint();
  }
  
  public void leave(Transition cause, EventObject ev) {
    if (cause != null) {
      if (dragPoint != null) {
        // With points at t=1 and t=3, a click at t=4 appends a point. With a single point at t=2,
        // a click at t=1 moves that point instead of adding one to its left.
        if (owner.sound.getPointCount() == 0 || dragPoint.getT() > owner.sound.getEnd())
          owner.sound.addPoint(dragPoint.getT(), dragPoint.getF());
        else if (owner.sound.getPointCount() == 1) {
          //change the point
          owner.sound.getPoint(0).setT(dragPoint.getT());
          owner.sound.getPoint(0).setF(dragPoint.getF());
        }
      }
      getView().repaint();
    }   
    super.leave(cause, ev);
  }
  
  TimePoint dragPoint;

  /**
   * @return the point for the event, or null if the sound already has
   * several points and the new one does not lie right of its end.
   */
  protected final TimePoint toTimePoint(
    MouseTrigger cause, EventObject ev) {
    TimePoint result = super.toTimePoint(cause, ev);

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
    
    // Only an unlocked point is passed to snap. A locked point takes the sound's end value as its
    // pitch and is not snapped.
    if (
      !doLimit
      && (cause.getMouseEvent(ev
      ).getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) == 0) {
      snap(result);
      
    }
    else 
      if (//spread along x axis
        owner.sound != null
        && owner.sound.getPointCount() > 0) {
        result.setF(owner.sound.endval());
    }
    
    // Example: with points at t=1 and t=3, a click at t=3 or earlier returns null. With one point,
    // any time is accepted, because leave then replaces that point.
    if (owner.sound != null
      && owner.sound.getPointCount() > 1
      && result.getT() <= owner.sound.getEnd()) {
      return null;
    }
    
    return result;
  }
  
  public void visit(Painter v) {
    Object styleCheckpoint, coordCheckpoint;

    // Nothing is drawn while there is no pending point.
    if (dragPoint == null) return;
    
    styleCheckpoint = v.pushTransform(getView().getTransform());
    AffineTransform tx1 = new AffineTransform();
    // The scale by 1/duration turns time into a fraction of the piece, the same as in the sound
    // drawing.
    tx1.scale(1 / getPiece().getDuration(), 1);
    coordCheckpoint = v.pushTransform(tx1);
    v.setStroke(pointStroke);
    // The color comes from the CreateSound tool, reached through the static accessor on the owner.
    v.setPaint(CreateSoundState.getOwner(owner).color);
    drawPoint(v, dragPoint);
    
    v.restoreTransform(coordCheckpoint);
    v.restoreTransform(styleCheckpoint);
  }

}
