package org.zennenor.upic.app.view.interaction;

import java.awt.geom.AffineTransform;
import java.util.EventObject;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

/**
 * the state after clicking in a new sound while it is edited.
 */
class CreateSoundState extends GraphicState {
  private GraphicState dragState = new CreateSoundDragState(this, "drag");

  private final CreateSound owner;

  CreateSoundState(final CreateSound owner, final String name) {
    super(name);
    this.owner = owner;

    //substates
    add(dragState);

    add(new org.zennenor.util.view.interaction.transitions.Press(1, dragState));
    add(new org.zennenor.util.view.interaction.transitions.Release(1, Transition.PARENT_STATE));
  }


  //cached sound.
  transient SimpleSound sound;

  /**
   * leave this state. if the sound has a duration, insert it into the selection's list and select it.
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

      sound = null;


      getView().repaint();
    }
    sound = null;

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
        CreateSound.drawPointMarker(v, sound.getPoint(0));
      } else {
        ((SoundVisualization)owner.getVisualization().getListVisualization()).draw(v, sound, owner.getContextProvider(), false);
        PieceState.selectedVisualization.setShowAttributes(false);
        PieceState.selectedVisualization.setFeedbackType(this.getSelectionFeedbackType());
        PieceState.selectedVisualization.draw(v, sound, owner.getContextProvider(), true);
      }
      v.popTransform(mementotx);
      v.popTransform(memento);
    }
  }

  public int getSelectionFeedbackType() {
    return 3;
  }

  /**
   * gives the drag substate access to the owning tool.
   */
  static CreateSound getOwner(final CreateSoundState state) {
    return state.owner;
  }

}
