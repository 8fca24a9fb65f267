/*
 * Runs one drag of the move tool. Entry records the start point, opens a compound undo edit
 * labelled from the bundle's "Move", and replaces every selected child of the selection bean with
 * a copy, recording the original and the copy in the owner's lists. A trigger registered on the
 * state handles the events in between. Leave closes the edit, reports the total offset from start
 * to end to the selection, and empties the lists.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.MouseTrigger;

class DragSelectionState
  extends GraphicState {
 private final DragSelection owner;
 
 DragSelectionState(DragSelection owner,
            String name) {
   super(name);
   this.owner = owner;
   add(new DragSelectionTrigger(this, this));
 }

 /**
  * The drag was started.
  */
 public void enter(
   Transition cause, EventObject ev) {
   super.enter(cause, ev);
   
   // The lists are cleared first so that indexes from an earlier drag do not mix with this one.
   owner.sounds.clear();
   owner.savedStates.clear();
   
   // The cast assumes the state is entered through a mouse trigger.
   this.startPoint =
     owner.toTimePoint((MouseTrigger) cause, ev);
   // If endPoint is still null at leave, no offset is reported.
   this.endPoint = null;
   
   // The compound edit is opened only when something is selected, and leave closes it under the
   // same test.
   if (owner.getSelection() != null
       && owner.getSelection().getSelectedCount() != 0) {
     //fetch pre selected sounds (not the individual notes)
     BeanNode node = owner.getSelection().getBean();
     //mark beginning of collective drag operation
     owner.getProject().getUndoManager().beginCompoundEdit(
       DragSelection.bundle.getString("Move"));
     
     Object t;
     for (int i = 0; i < node.getChildCount(); i++) {
       BeanNode soundNode = node.getChild(i);
       
       // Children that are null, unselected, or whose copy returns null are skipped and left
       // unchanged.
       if (soundNode != null 
           && owner.getSelection().isSelected(
             soundNode.getBean())
           && (t = soundNode.copy()) != null) {
         owner.sounds.add(soundNode.getBean());
         owner.savedStates.add(t);

         // The copy takes the original's place in the model, while the original stays in sounds as
         // the reference for moving.
         soundNode.setValue(t);
       }
     }
   }
 }
 
 public void leave(Transition cause, EventObject ev) {
   if (owner.getSelection() != null
       && owner.getSelection().getSelectedCount() != 0) {
     owner.getProject().getUndoManager().endCompoundEdit();
     if (startPoint != null && endPoint != null) {
       // The offset uses linear pitch: a start at t=2, f=100 and an end at t=5, f=130 give (3,
       // 30).
       owner.getSelection().onItemDeselected(
         new Point2D.Double(
           endPoint.getT() - startPoint.getT(),
           endPoint.getLinearF() - startPoint.getLinearF()
         )
       );
     }
     owner.sounds.clear();
     owner.savedStates.clear();
     super.leave(cause, ev);
   }
   else {
     super.leave(cause, ev);
   }
 }
 
 
 /*
  * Start and current end point of the drag.
  */
 TimePoint startPoint, endPoint;
 
 
 public Cursor getCursor() {
   return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
 }

 static DragSelection getOwner(DragSelectionState state) {
   return state.owner;
 }
}
