/*
 * Provides the persistent point-editing tool for simple sounds in a piece view. Its constructor
 * wires one rectangle-selection substate and several press transitions. A press on a point handle
 * is accepted by the interactor transition. A press on an already selected simple sound inserts a
 * point there. A press without shift on an unselected simple sound replaces the selection, and a
 * shift press adds to it. The remaining methods give the tool its cursor, hint text, names, icon
 * and key for a tool palette.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.RectangleSelect;
import org.zennenor.util.view.interaction.tools.ToolState;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.PressOnInteractor;
import org.zennenor.util.view.interaction.transitions.Release;

public class Edit extends PieceState implements ToolState{
  static ResourceBundle res = Context.getResources(Edit.class);
  RectangleSelect rectangleSelect;

  Icon icon = null;

  public Edit(){
    this("Edit");
  }

  public Edit(String n){
    super(n);
    // The rectangle selection runs on button 1.
    rectangleSelect = new RectangleSelect("rectangleSelect",1,true);
    add(rectangleSelect);
    // any modifier combination
    add(new PressOnInteractor(1,65535){
        // Only handles whose graphic carries a TimePoint are accepted, so presses elsewhere fall
        // through to the sound transitions.
        public boolean accept(Graphic g){
          return super.accept(g) &&
            g.object instanceof TimePoint;
        }
    });
    add(new PressOnSound(1,65535){
        // The guard repeats the null and SimpleSound checks and is true only for a sound that is
        // already selected. This keeps it apart from the two unselected-sound transitions below.
        public boolean guard(EventObject e){
          Sound s = getTopSound(e);
          if(s == null || selection() == null || !(s instanceof SimpleSound))
            return false;

          return selection().isSelected(s);
        }

        public void action(EventObject e){
          Sound s = getTopSound(e);
          if(s == null || selection() == null || !(s instanceof SimpleSound))
            return;

          insertPoint(this,e);
        }
    });
    // A press without shift on an unselected simple sound makes it the only selection.
    add(new PressOnSound(1,65535){
        public boolean guard(EventObject e){
          if(e instanceof InputEvent && ((InputEvent)e).isShiftDown())
            return false;
          Sound s = getTopSound(e);
          if(s == null || selection() == null || !(s instanceof SimpleSound))
            return false;

          return !selection().isSelected(s);
        }

        public void action(EventObject e){
          Sound s = getTopSound(e);
          if(s == null || selection() == null || !(s instanceof SimpleSound))
            return;

          // The clear and set are wrapped in startChanges/endChanges so the selection change is
          // grouped into one batch.
          selection().startChanges();
          selection().clearSelection();
          selection().setSelected(s,true);
          selection().endChanges();
        }
    });
    // Fires only when shift is the modifier mask, and extends the selection rather than replacing
    // it.
    add(new PressOnSound(1,InputEvent.SHIFT_DOWN_MASK){
        public boolean guard(EventObject e){
          Sound s = getTopSound(e);
          if(s == null || selection() == null || !(s instanceof SimpleSound))
            return false;

          return !selection().isSelected(s);
        }

        public void action(EventObject e){
          Sound s = getTopSound(e);
          if(s == null || selection() == null || !(s instanceof SimpleSound))
            return;

          selection().setSelected(s,true);
        }
    });

    // A press that no earlier transition claims starts rectangle selection.
    add(new Press(1, rectangleSelect));
    add(new Release(1,Transition.askParent));
  }

  /**
   * Inserts a point into a copy of the pressed sound at the pressed time and frequency, then puts
   * the copy in place of the original.
   */
  protected void insertPoint(PressOnSound ps, EventObject e){
    point(ps,e);
    Sound s = ps.getTopSound(e);
    if(s == null || selection() == null || !(s instanceof SimpleSound))
      return;

    // The sound's index in the piece is also its child index under the selection root; if it is
    // not found (negative), nothing is inserted.
    int idx = Piece.getLocalIndex(s,piece().getSounds());
    if(idx < 0)
      return;

    Bean beanL = selection().getSelectionRoot();
    Bean beanS = beanL.getChild(idx);
    if(beanS == null)
      return;

    // The original value is never changed in place; the edited duplicate replaces it.
    Sound n = (Sound)beanS.duplicateValue();

    TimePoint np = point(ps,e);
    if(n instanceof SimpleSound){
      ((SimpleSound)n).insertPoint(np.getT(),np.getF());
    }
    
    manager().getUndoManager().startCommand(res.getString("Insert Point"));
    // The new value is stored under the key made from the index string, for example "3" for the
    // fourth sound. This is done inside one named undo command, so the insertion undoes as a unit.
    beanS.getParent().setValue(""+idx,n);
    manager().getUndoManager().endCommand();
    repaint();
  }

  public int getSelectionFeedbackType(){
    return 4;
  }

  public Cursor getCursor(){
    return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  }

  public String getHints(){
    return res.getString("click on sound: edit its points, "+
                         "click on a handle: move a point. drag to a nearby point: remove a point. "+
                         "click on segment: insert a point.");
  }

  public String getToolName(){
    return "Edit";
  }

  public String getPresentationName(){
    return res.getString("Edit");
  }

  public Icon getIcon(){
    // The icon is loaded from the class path on first use and reused afterwards.
    if(icon == null)
      icon = new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/edit.png"));
    return icon;
  }

  public int getKeyCode(){
    return KeyEvent.VK_E;
  }

  /**
   * Returns true.
   */
  public boolean isPersistent(){
    return true;
  }

}
