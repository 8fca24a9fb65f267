/*
 * Drag substate that moves the selected sounds. On entry it records the press point, opens an undo
 * command and swaps each selected node's value for a copy, keeping original and copy at the same
 * index in the owner's two lists. On exit it closes the command and, once an end point exists,
 * passes the total offset to the selection.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

/**
 * drag the selected sounds.
 */
  class DragSelectionDragState extends GraphicState {


    private final DragSelection owner;

    //cached mouse point, as long as a sound point is being dragged.
    TimePoint start;

    /**
     * Reset to null on each entry, so an offset is only reported once a later point has been
     * stored here.
     */
    TimePoint end;


    DragSelectionDragState(final DragSelection owner, final String name) {
      super(name);
      this.owner = owner;
      add(new DragSelectionMove(this, this));
    }

    /**
     * start a move operation.
     */
    public void enter(final Transition t, final EventObject e) {
      super.enter(t, e);
      owner.movingSoundKeys.clear();
      owner.movingSounds.clear();
      start = owner.pointAt((org.zennenor.util.view.interaction.transitions.MouseInteractor) t, e);
      end = null;

      // Leaving early skips beginCommand; leave tests the same condition before calling
      // endCommand, so the two calls pair up.
      if (owner.getSelection() == null ||
          owner.getSelection().getSelectedCount() == 0) {
        return;
      }
      org.zennenor.util.beans.BeanNode dList = owner.getSelection().getSelectable();
      //save old coordinates for undo.
      owner.getSelectionContext().getUndoManager().beginCommand(DragSelection.messages.getString("Move"));
      // moveSelection relies on index i of movingSoundKeys holding the original value and index i
      // of movingSounds holding its copy.
      for (int i = 0; i < dList.getChildCount(); i++) {
        org.zennenor.util.beans.BeanNode dSub = dList.getChild(i);
        if (dSub != null && owner.getSelection().isSelected(dSub.getValue())) {
          Object sub = dSub.copy();
          if (sub != null) {
            owner.movingSoundKeys.add(dSub.getValue());
            owner.movingSounds.add(sub);
            // The node now holds the copy, so moves change the copy while the original stays the
            // base for offsets.
            dSub.setAndNotify(sub);
          }
        }
      }
    }


    /**
     * finish a move operation.
     */
    public void leave(final Transition t, final EventObject e) {
      if (owner.getSelection() == null || owner.getSelection().getSelectedCount() == 0) {
        super.leave(t, e);
        return;
      }
      owner.getSelectionContext().getUndoManager().endCommand();
      if (start != null && end != null) {
        // Example: start t=2 and end t=5 give a time offset of 3; pitch uses the difference of
        // linear values.
        owner.getSelection().onItemAdded(new Point2D.Double((end.getT() - start.getT()), end.getLinearF() - start.getLinearF()));
      }
      owner.movingSoundKeys.clear();
      owner.movingSounds.clear();

      super.leave(t,e);
    }

    /**
     * move cursor.
     */

    public Cursor getCursor() {
      return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }

    /**
     * gives the move transition access to the owning state.
     */
    static DragSelection getOwner(final DragSelectionDragState state) {
      return state.owner;
    }
  }
