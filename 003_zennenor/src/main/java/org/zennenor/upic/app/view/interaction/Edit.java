/*
 * Defines the point editing tool. A press of button 1 enters a RectangleSelect child, and a
 * release leads to the parent state. Four further units are added, each built with this tool and
 * button 1. insertPoint finds the sound under the event, copies its selection node's value,
 * inserts a point at the event position, and writes the copy back into the same slot inside a
 * compound undo edit named "Insert Point".
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.RectangleSelect;
import org.zennenor.util.view.interaction.tools.ToolDescriptor;
import org.zennenor.util.view.interaction.triggers.MouseTrigger;
import org.zennenor.util.view.interaction.triggers.OneMouseTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

public class Edit
 extends PieceState
 implements ToolDescriptor
 {
  /**
   * Get the bundle for this class.
   */
  private static ResourceBundle bundle =
    ObfuscatedContext.getBundleFor(
      
      Edit.class
    );

  private RectangleSelect selection;

  
  public Edit() {
    this("Edit");
  }
  
  public Edit(String name) {
    super(name);


    // The rectangle selection is driven by button 1.
    selection = new RectangleSelect("rectangleSelect", MouseEvent.BUTTON1, true);
    add(selection);
    
    add(new PlayLoop(this,
      MouseEvent.BUTTON1, 65535));
    add(new AudioListener(this,
      MouseEvent.BUTTON1, 65535));
    
    add(new ButterworthSource(this,
      MouseEvent.BUTTON1, 65535));
    add(new ChamberlinSource(this,
      MouseEvent.BUTTON1, 64));

                  
    // A press of button 1 enters the rectangle selection.
    add(new OneMouseTrigger(MouseEvent.BUTTON1, selection));

    add(new ReleaseTrigger(MouseEvent.BUTTON1, Transition.PARENT));
  }
  
  
  /**
   * Inserts a point at the event position into the sound under it.
   */
  protected final void insertPoint(FunctionalSource t, EventObject ev) {
    
    toTimePoint((MouseTrigger) t, ev);
    
    Sound sound;
    
    // Without a sound under the event, the method returns with no change.
    if ((sound = t.getSound(ev)) == null)
      return;

    //fetch sound ref
    if (getSelection() == null || !(sound instanceof SimpleSound))
      return;
    
    // The sound's index among the piece's sounds selects its child node; a negative index means it
    // was not found.
    int index = Piece.getLocalIndex(sound, getPiece().getSounds());
    
    //get the sound itself and its node
    BeanNode soundNode;
    if (index < 0)
      return;
    
    if ((soundNode = getSelection().getBean().getChild(index)) == null)
      return;
    
    // The point is inserted into a copy, and the whole value is then replaced, so the change goes
    // through the undo manager as one edit.
    sound = (Sound) soundNode.copy();
    
    TimePoint p = toTimePoint((MouseTrigger) t, ev);
    if (sound instanceof SimpleSound) {
      ((SimpleSound) sound).insertPoint(
        p.getT(), p.getF()
      );
    }
    
    getProject().getUndoManager().beginCompoundEdit(bundle.getString("Insert Point"));
    // The child name is the decimal index: for example, index 2 becomes "2".
    soundNode.getParent().setByName(""+index,
      sound);
    getProject().getUndoManager().endCompoundEdit();
    repaint();
  }
  
  public int getSelectionFeedbackType() {
    return 4;
  }
  
  public Cursor getCursor() {
    return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  } 
  
  public String getHints() {
    // The full hint text is the bundle key.
    return bundle.getString(
      "click on sound: edit its points, "
    + "click on a handle: move a point. "
    + "drag to a nearby point: remove a point. "
    + "click on segment: insert a point.");
  }  
  public String getToolName() {
    return "Edit";
  }
  public String getPresentationName() {
    return bundle.getString("Edit");
  }
  
  private Icon icon = null;
  public Icon getIcon() {
    // The icon is loaded on the first call and then cached.
    if (icon == null)
      icon = new ImageIcon(getClass().getClassLoader().getResource(
        "org/zennenor/upic/app/view/interaction/edit.png"));
    return icon;
  }
  
  public int getKeyCode() {
    return KeyEvent.VK_E;
  }
  
  public boolean isPersistent() {
    return true;
  }



}
