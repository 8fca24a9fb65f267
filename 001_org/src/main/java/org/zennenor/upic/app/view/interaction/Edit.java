package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.RectangleSelect;

/**
 * provides an interaction state for editing the points of sounds.
 * a press outside of the other substates starts a {@link RectangleSelect}.
 */
public class Edit extends PieceState implements org.zennenor.util.view.interaction.tools.Tool {
  private static ResourceBundle messages;
  static {
    messages = org.zennenor.util.HighCContext.getBundle(Edit.class);
  }


  /**
   * executes a marquee rectangle selection.
   */
  private RectangleSelect selectTool;

  /**
   * create an Edit instance.
   */
  public Edit() {
    this("Edit");
  }


  /**
   * create an Edit instance with the given name.
   * @param name the name
   */
  public Edit(final String name) {
    super(name);

    selectTool = new RectangleSelect("rectangleSelect", 1, true);

    //substate.
    add(selectTool);
    add(new EditPointTool(this, 1, 65535));
    add(new EditSoundDrag(this, 1, 65535));
    add(new EditSoundReplace(this, 1, 65535));
    add(new EditSoundSelect(this, 1, 64));

    add(new org.zennenor.util.view.interaction.transitions.Press(1, selectTool));
    add(new org.zennenor.util.view.interaction.transitions.Release(1, Transition.PARENT_STATE));
  }

  /**
   * inserts a point at the event position into the copy of the hit sound.
   * @param state the originator hit state
   * @param e the input event
   */
  protected final void insertPoint(final SoundHitState state, final EventObject e) {
    Sound snd;

    TimePoint t = pointAt((org.zennenor.util.view.interaction.transitions.MouseInteractor) state, e);
    // add a point to the hit sound.
    snd = state.soundAt(e);
    if (snd == null || getSelection() == null || !(snd instanceof SimpleSound)) {
      return;
    }
    int trackIndex = Piece.getLocalIndex(snd, getContextProvider().getSounds());
    if (trackIndex < 0) {
      return;
    }
    org.zennenor.util.beans.BeanNode dSub = getSelection().getSelectable().getChild(trackIndex);
    if (dSub == null) {
      return;
    }
    snd = ((Sound) dSub.copy());


    t = pointAt((org.zennenor.util.view.interaction.transitions.MouseInteractor) state, e);
    if (snd instanceof SimpleSound) {
      ((SimpleSound) snd).insertPoint(t.getT(), t.getF());
    }
    getSelectionContext().getUndoManager().beginCommand(messages.getString("Insert Point"));
    dSub.getParent().setProperty("" + trackIndex, snd);

    getSelectionContext().getUndoManager().endCommand();
    repaint();


  }

  public int getSelectionFeedbackType() {
    return 4;
  }


  public Cursor getCursor() {
    return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  }


  public String getHints() {
    return messages.getString("click on sound: edit its points, click on a handle: move a point. drag to a nearby point: remove a point. click on segment: insert a point.");
  }



  public String getToolName() {
    return "Edit";
  }

  public String getPresentationName() {
    return messages.getString("Edit");
  }

  private Icon icon = null;
  public Icon getIcon() {
    if (icon == null) {
      icon = new ImageIcon(this.getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/edit.png"));
    }
    return icon;
  }

  public int getKeyCode() {
    return java.awt.event.KeyEvent.VK_E;
  }

  public boolean isPersistent() {

    return true;
  }


}
