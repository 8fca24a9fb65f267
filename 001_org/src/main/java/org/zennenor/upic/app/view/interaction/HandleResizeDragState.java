/*
 * drag sub-state of HandleResize. On entry it records the press point and, if sounds are selected,
 * opens one "Move" undo command. It then replaces each selected sound in the bean tree with a
 * copy. The originals go into the owner's soundSnapshots and the copies into its sounds, at
 * matching positions, so each move or resize can start again from the original shape. On leave it
 * closes the command, reports the displacement if an end point was set, and empties both lists.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.MouseInteractor;

class HandleResizeDragState extends GraphicState
  {
  /**
   * the press position in model space.
   */
  TimePoint startPoint;
  
  /**
   * null on entry; leave reports a displacement only after it has been set.
   */
  TimePoint endPoint;
  
  /**
   * true only while enter's undo command is open, so leave closes just that one.
   */
  private boolean commandBegun;
  
  private final HandleResize owner;

  
  
  HandleResizeDragState(HandleResize handleResize, String s)
    {
    super(s);
    owner = handleResize;
    add(new HandleResizeDrag(this, this));
    }
  
  public void enter(Transition transition, EventObject event)
    {
    super.enter(transition, event);
    startPoint = owner.pointAt((MouseInteractor)transition, event);

    owner.soundSnapshots.clear();
    owner.sounds.clear();
    owner.changed = false;
    endPoint = null;
    commandBegun = false;
    
    // create a copy of the selected sounds to operate on.
    if(owner.getSelection()==null || owner.getSelection().getSelectedCount() == 0)return;
    
    BeanNode root = owner.getSelection().getSelectable();
    Sound s;
    BeanNode soundNode;
    owner.getSelectionContext().getUndoManager().beginCommand(org.zennenor.upic.app.view.interaction.HandleResize.bundle.getString("Move"));
    commandBegun = true;
    for(int i = 0; i < root.getChildCount(); i++)
      {
      soundNode = root.getChild(i);
      if(soundNode == null) continue;
      if(owner.getSelection().isSelected(soundNode.getValue()))
        {
        s = (Sound)soundNode.copy();
        if(s!=null)
          {
          owner.soundSnapshots.add(soundNode.getValue());
          owner.sounds.add(s);
          // edits during the drag then reach the copy, while the snapshot keeps the starting
          // shape.
          soundNode.setAndNotify(s);
          }
        }
      }
    }
   
  public void leave(Transition transition, EventObject event)
    {
    super.leave(transition, event);
    owner.changed = false;
    if(commandBegun)
      owner.getSelectionContext().getUndoManager().endCommand();
    commandBegun = false;
    
    // e.g. start at t 1.0 with linear 0.2 and end at t 3.0 with linear 0.5: the reported offset is
    // (2.0, 0.3).
    if(startPoint!=null && endPoint!=null)
      owner.getSelection().onItemAdded(new Point2D.Double(endPoint.getT() - startPoint.getT(), endPoint.getLinearF() - startPoint.getLinearF()));
    
    owner.soundSnapshots.clear();
    owner.sounds.clear();
    }

  /** @return the state that owns the given drag state. */
  static HandleResize getOwner(HandleResizeDragState state)
    {
    return state.owner;
    }
  }
