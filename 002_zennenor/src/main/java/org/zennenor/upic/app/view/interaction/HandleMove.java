/*
 * Drags one point (handle) of a selected simple sound. On enter it finds the sound and the handle
 * index under the mouse, opens an undo command, and reads the point's bean from the selection
 * tree. Each drag builds a new point from the start point plus the total mouse offset, with the
 * frequency offset taken in linear space, and then snaps it. When the new time reaches a
 * neighbouring point, the dragged point is removed and editing continues on the neighbour.
 * Otherwise the point's value is replaced. Leave closes the undo command and resets the indices.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Release;

public class HandleMove extends PieceState{
  static ResourceBundle res = Context.getResources(HandleMove.class);
  /**
   * Index of the sound in the piece's sound list, which is also its child index under the
   * selection root; -1 when no sound was hit.
   */
  int curSound;
  TimePoint startPos = null;
  int curPoint;
  Bean curPointBean = null;
  /**
   * Value of the dragged point when the drag began, or when it last switched to a neighbour; every
   * new position is computed from it.
   */
  TimePoint startPoint;

  public HandleMove(String n){
    super(n);

    add(new Drag(this){
        public void action(EventObject e){
          if(curPointBean == null || selection() == null || startPoint == null)
            return;

          TimePoint p = point(this,e);

          double dt = p.getT() - startPos.getT();
          double df = 0;

          // Frequency offsets are computed in linear space and converted back, so that a given
          // mouse distance moves the frequency evenly.
          if((getMouseEvent(e).getModifiers() &InputEvent.SHIFT_MASK) == 0){
            /* pure time move while shift is held, otherwise move in f as well */
            df = TimePoint.fToLinear(p.getF()) - TimePoint.fToLinear(startPos.getF());
          }

          p.setT(startPoint.getT() + dt);
          p.setF(TimePoint.linearToF(startPoint.getLinearF() + df));
          snap(p);
          
          // a dragged point either replaces its old value or,
          // when it reaches a neighbour, the point is removed
          SimpleSound ms = (SimpleSound)curPointBean.getParent().getParent().getValue();

          // point remove & exchange
          int rLeft = -1,rRight = -1;
          // Only one side is checked at a time: the right neighbour is tested only when the left
          // one was not reached.
          if(curPoint > 0 &&
             ms.getPoint(curPoint - 1).getT() >= startPoint.getT() + dt)
            rLeft = curPoint - 1;
          if( rLeft < 0 && curPoint < ms.getPointCount() - 1 &&
              ms.getPoint(curPoint + 1).getT() <= startPoint.getT() + dt)
            rRight = curPoint + 1;
          
          if(rLeft < 0 && rRight < 0)
           // replace
            curPointBean.setValue(p);
          else{
            Bean beanL = selection().getSelectionRoot();
            Bean beanS = beanL.getChild(curSound);

            // A sound keeps at least two points. If it has only two, the crossing is ignored and
            // the point keeps its old value.
            if(beanS.getChild("points").getChildCount() > 2){
              beanS.getChild("points").removeValue(""+curPoint);
              // After the removal, indices above curPoint shift down by one. Example: dragging
              // point 3 past point 2 continues on index 2. Dragging it past point 4 continues on
              // index 3, which after the removal is the former point 4.
              curPoint = Math.min(curPoint,rLeft >= 0 ? rLeft : rRight);
              curPointBean = beanS.getChild("points."+curPoint);
              if(curPointBean != null){
                startPoint = (TimePoint)curPointBean.getValue();
              }
              // The start position is reset so that further offsets are measured from the point
              // that is now being dragged.
              startPos = point(this,e);
            }
          }
          // The sound's cached drawing is invalidated so that the next repaint shows the changed
          // points.
          SoundVisualization.getCache().remove(ms);
          repaint();
        }
    });

    add(new Release(1,Transition.askParent));
  }

  public void enter(Transition t,EventObject e){
    super.enter(t,e);
    startPos = point((MouseTransition)t,e);

    curPoint = getTopHandle((GraphicMouseEvent)e);
    curSound = -1;
    Sound s = getTopSound((GraphicMouseEvent)e);
    if(s == null || selection() == null || !(s instanceof SimpleSound))
      return;

    // A negative index, meaning the sound is not in the piece, makes the enter step stop before
    // the undo command is opened.
    curSound = Piece.getLocalIndex(s,piece().getSounds());
    curPointBean = null;
    if(curPoint < 0 || curSound < 0 || selection() == null)
      return;

    manager().getUndoManager().startCommand(res.getString("Move Point"));

    Bean beanL = selection().getSelectionRoot();
    Bean beanS = beanL.getChild(curSound);
    if(beanS == null)
      return;

    curPointBean = beanS.getChild("points."+curPoint);
    if(curPointBean != null)
      startPoint = (TimePoint)curPointBean.getValue();
  }

  public void leave(Transition t,EventObject e){
    if(curSound < 0 || selection() == null){
      curPoint = -1;
      curSound = -1;
      curPointBean = null;
      super.leave(t,e);
      return;
    }

    manager().getUndoManager().endCommand();

    curPoint = -1;
    curSound = -1;
    curPointBean = null;
    super.leave(t,e);
  }

  /**
   * Walks the graphic iterator from the hit graphic and returns the SimpleSound two levels above
   * the first TimePoint graphic that has such a grandparent.
   */
  public Sound getTopSound(GraphicMouseEvent e){
    for(Graphic.Iterator iter=new Graphic.Iterator(e.getGraphic());iter.hasNext();){
      Graphic g = iter.next();
      if(g.object instanceof TimePoint &&
         g.parent != null && g.parent.parent != null &&
         g.parent.parent.object instanceof SimpleSound){
        return ((SimpleSound)g.parent.parent.object);
      }
    }

    return null;
  }

  /**
   * Returns the index of the first TimePoint graphic on the same walk, or -1 when no handle was
   * hit.
   */
  public int getTopHandle(GraphicMouseEvent e){
    for(Graphic.Iterator iter=new Graphic.Iterator(e.getGraphic());iter.hasNext();){
      Graphic g = iter.next();
      if(g.object instanceof TimePoint)
        return g.index;
    }

    return -1;
  }

  public int getSelectionFeedbackType(){
    return 4;
  }

  public Cursor getCursor(){
    return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  }

}
