/*
 * The active phase of click drawing. It holds the sound shared with its child
 * CreateSoundPointState, which each press of button 1 enters. It also registers a release trigger
 * leading to Transition.PARENT. When leave runs with a non-null cause, a sound with positive
 * duration is stored under the selection's bean and selected. visit draws the sound as it grows.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.geom.AffineTransform;
import java.util.EventObject;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.OneMouseTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

class CreateSoundState
 extends GraphicState
 {
  private final CreateSound owner;
  

  /**
   * The child gets this state so it can reach the shared sound and, through getOwner, the tool.
   */
  private GraphicState pointState = new CreateSoundPointState(this, "drag");

  /**
   * The currently new created sound.
   */
  transient SimpleSound sound;
  
  CreateSoundState(CreateSound owner, String name) {
    super(name);
    this.owner = owner;
    this.add(pointState);
    // Button number 1 equals MouseEvent.BUTTON1.
    this.add(new OneMouseTrigger(1, pointState));
    this.add(new ReleaseTrigger(1, Transition.PARENT));

  }



  public void leave(Transition cause, EventObject ev) {
    if (cause != null) {
      // The sound is stored only if it has positive duration, a selection exists, and its end lies
      // after its start.
      if (sound != null && sound.getDuration() > 0 && owner.getSelection() != null) {
        BeanNode dest;
        
        if (
          (dest = owner.getSelection().getBean()) != null
          && sound != null && sound.getEnd() - sound.getStart() > 0) {
          
          // The clear, the insert under attribute name "0" and the select are grouped in one
          // update.
          owner.getSelection().beginUpdate();
          
          owner.getSelection().clearSelection();
          
          dest.addAttribute("0", sound);
          owner.getSelection().setSelected(sound, true);
          
          owner.getSelection().endUpdate();
        }
        sound = null;
        getView().repaint();
      }
    }
    // The sound is dropped on every leave, so the next entry begins a new one.
    sound = null;
    super.leave(cause, ev);
  }





  public void visit(Painter v) {

    Object styleCheckpoint, coordCheckpoint;
    if (sound != null) {
      
      styleCheckpoint = v.pushTransform(getView().getTransform());
      AffineTransform tx1 = new AffineTransform();
      // The x axis is scaled by 1/duration so times are drawn as fractions of the piece.
      tx1.scale(1 / owner.getPiece().getDuration(), 1);
      coordCheckpoint = v.pushTransform(tx1);

      if (sound.getPointCount() == 1) {
        v.setStroke(owner.stroke);
        v.setPaint(owner.color);
        CreateSound.drawPoint(v, sound.getPoint(0));
      }
      else {
        ((SoundVisualization) owner.getPieceView().getListVisualization()).draw(
          v, sound, owner.getPiece(), false);
        
        PieceState.selectionVisualization.setShowAttributes(false);
        // Feedback type 3 comes from this state's own method, while the freehand state passes 1.
        PieceState.selectionVisualization.setFeedbackType(getSelectionFeedbackType());
        PieceState.selectionVisualization.draw(
          v, sound, owner.getPiece(), true);
      }

      v.restoreTransform(coordCheckpoint);
      v.restoreTransform(styleCheckpoint);
    }
  }
  
  public int getSelectionFeedbackType() {
    return 3;
  }

  /**
   * This static accessor lets the child reach the tool's color without a wider field.
   */
  static CreateSound getOwner(CreateSoundState state) {
    return state.owner;
  }
}
