/*
 * Moves every selected sound of a piece together while the mouse drags. When a press enters the
 * inner drag state, it swaps each selected sound's bean value for a duplicate and keeps the
 * original and the copy in the parallel from and to lists. Each drag event then recomputes every
 * copy from its original, using the total offset since the press. Leaving the state closes the
 * undo command that entering opened, and reports the final offset to the selection. Both lists are
 * cleared again.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

public class DragSelection extends PieceState{
  static ResourceBundle res = Context.getResources(Select.class);

  /**
   * Originals of the moved sounds; index i pairs with index i of to, and each move is computed
   * from these, never from the copies.
   */
  List from = new ArrayList();
  List to = new ArrayList();

  /**
   * Passed to Sound.move so that moved points go through this state's own snap rule.
   */
  Sound.Snapper snapper = new Sound.Snapper() {
    public void snap(TimePoint p) {
      DragSelection.this.snap(p);
    }
  };

  /**
   * Because each copy is rebuilt from its untouched original, repeated drag events never
   * accumulate rounding or snapping error.
   */
  void applyToSelection(double dt, double df){
    HashMap cache = SoundVisualization.getCache();

    for(int i = 0;i < to.size();i++){
      Sound sound = (Sound)to.get(i);

      // The cached visualization of the copy is dropped after each move so that it is redrawn at
      // its new position.
      sound.move((Sound)from.get(i),dt,df,snapper);

      // invalidate cached sound
      cache.remove(sound);
    }
  }

  GraphicState drag = new GraphicState("drag"){
    TimePoint startPos, endPos;

    {
      add(new Drag(this){
          public void action(EventObject e){
            endPos = point(this,e);

            // Offsets are measured from the press position, not the previous event. Example: press
            // at t=2 and drag to t=5 gives dt=3 every time, however many drag events came between.
            double dt = endPos.getT() - startPos.getT();
            double df = 0;
            if((getMouseEvent(e).getModifiers() &(InputEvent.SHIFT_DOWN_MASK |InputEvent.SHIFT_MASK )) != 0){
              /* pure time move while shift is held */
            }
            else
              df = endPos.getLinearF() - startPos.getLinearF();

            applyToSelection(dt,df);
            
            getView().repaint();
          }
      });
    }

    public void enter(Transition t, EventObject e){
      super.enter(t,e);

      from.clear();
      to.clear();

      // The start position is recorded even when nothing is selected, but the lists stay empty, so
      // later drags move nothing.
      startPos = point((MouseTransition)t,e);
      endPos = null;
      if(selection() == null || selection().getSelectionCount() == 0)
        return;

      Bean root = selection().getSelectionRoot();
      manager().getUndoManager().startCommand(res.getString("Move"));
      for(int i = 0;i < root.getChildCount();i++){
        Bean b = root.getChild(i);
        if(b != null && selection().isSelected(b.getValue())){
          // Only children whose duplicate is non-null take part, so from and to always have the
          // same length.
          Object n = b.duplicateValue();

          if(n != null){
            from.add(b.getValue());
            to.add(n);
            // The bean now holds the copy, so the view shows the moving copy while the original
            // stays unchanged as the reference.
            b.setValue(n);
          }
        }
      }
    }

    public void leave(Transition t, EventObject e){
      // Mirrors the check in enter, where no undo command was started for an empty selection.
      if(selection() == null || selection().getSelectionCount() == 0){
        super.leave(t,e);
        return;
      }

      manager().getUndoManager().endCommand();

      // endPos stays null when no drag event arrived after the press; then no offset is reported.
      if(startPos != null && endPos != null)
        selection().appendSmartPasteChanges(new Point2D.Double(endPos.getT() - startPos.getT(),
                                                               endPos.getLinearF() - startPos.getLinearF()));

      from.clear();
      to.clear();
      
      super.leave(t,e);
    }

    public Cursor getCursor(){
      return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }
  };

  public DragSelection(){
    this("DragSelection");
  }

  public DragSelection(String n){
    this(n,1);
  }

  /**
   * Pressing the given button enters the drag state, and releasing it hands control back to the
   * parent state.
   */
  public DragSelection(String n, int button){
    super(n);
    add(drag);
    add(new Press(button,drag));
    add(new Release(button,Transition.askParent));
  }

  public void visit(GraphicVisitor v){
  }

}
