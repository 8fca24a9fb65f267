package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.DelegatingVisitor;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.RectangleSelect;
import org.zennenor.util.view.interaction.transitions.PickInteractor;
import org.zennenor.util.view.interaction.transitions.Press;

/**
 * provides an interaction state for selecting, moving and resizing sounds.
 * a press on a sound selects it and drags the selection, a press on a handle of the selection box
 * resizes it, any other press starts a {@link RectangleSelect}.
 */
public class Select extends PieceState implements org.zennenor.util.view.interaction.tools.Tool {
  private static ResourceBundle messages;
  static {
    messages = org.zennenor.util.HighCContext.getBundle(Select.class);
  }

  /** drags the selected sounds. */
  private DragSelection drag;
  /** executes a marquee rectangle selection. */
  private RectangleSelect rectangleSelect;
  /** resizes the selection with the handles of its box. */
  private PieceState handle = new HandleResize("handle");

  public Select() {
    this("Select");
  }

  public Select(final String name) {
    super(name);
    add(drag = new DragSelection("drag", MouseEvent.BUTTON1));
    add(rectangleSelect = new RectangleSelect("rectangleSelect", MouseEvent.BUTTON1, true));
    add(handle);
    // a press on a handle goes to the state of the handle.
    add(new PickInteractor(MouseEvent.BUTTON1, 65535));
    // Shift: add the sound to the selection, then drag.
    add(new SoundHitState(this, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK, drag) {
      public void action(final EventObject e) {
        Sound sound = soundAt(e);
        if (sound != null && getSelection() != null && !getSelection().isSelected(sound))
          getSelection().setSelected(sound, true);
      }
    });
    // Ctrl: select an unselected sound, then drag.
    add(new SoundHitState(this, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, drag) {
      public boolean isEnabled(final EventObject e) {
        Sound sound = soundAt(e);
        return sound != null && getSelection() != null && !getSelection().isSelected(sound);
      }
      public void action(final EventObject e) {
        getSelection().setSelected(soundAt(e), true);
      }
    });
    // Ctrl: unselect a selected sound, without dragging.
    add(new SoundHitState(this, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, null) {
      public boolean isEnabled(final EventObject e) {
        Sound sound = soundAt(e);
        return sound != null && getSelection() != null && getSelection().isSelected(sound);
      }
      public void action(final EventObject e) {
        getSelection().setSelected(soundAt(e), false);
      }
    });
    // otherwise a press on an unselected sound replaces the selection; either way the selection
    // is dragged.
    add(new SoundHitState(this, MouseEvent.BUTTON1, 65535, drag) {
      public void action(final EventObject e) {
        Sound sound = soundAt(e);
        if (sound != null && getSelection() != null && !getSelection().isSelected(sound)) {
          getSelection().beginUpdate();
          getSelection().clearSelection();
          getSelection().setSelected(sound, true);
          getSelection().endUpdate();
        }
      }
    });
    // last: a press elsewhere draws a selection rectangle.
    add(new Press(MouseEvent.BUTTON1, rectangleSelect));
  }

  /** collects the bounding box of all shapes drawn. */
  private static final class BoxGatherer extends DelegatingVisitor {
    Rectangle2D box;

    BoxGatherer(final ViewVisitor v) {
      super(v);
    }

    public void visitShape(final Shape s, final boolean fill) {
      box = box == null ? s.getBounds2D() : box.createUnion(s.getBounds2D());
      super.visitShape(s, fill);
    }
  }

  /**
   * draws the selected sounds and the five handles of their box: 0 left, 1 top, 2 right,
   * 3 bottom, 4 centre.
   */
  public void visit(final ViewVisitor v) {
    if (getSelection() == null || getSelection().getSelectedCount() == 0)
      return;
    Object state = v.pushTransform(getView().getTransform());
    AffineTransform duration = new AffineTransform();
    duration.scale(1d / getContextProvider().getDuration(), 1);
    Object durationState = v.pushTransform(duration);
    if (getView().getVisualization() instanceof ContextProviderVisualization)
      selectedVisualization.setShowAttributes(((ContextProviderVisualization) getView().getVisualization()).isShowSoundAttributes());
    else
      selectedVisualization.setShowAttributes(false);
    selectedVisualization.setFeedbackType(getSelectionFeedbackType());
    BoxGatherer bb = new BoxGatherer(v);
    selectionVisualization.visit(bb, getSelection());
    Rectangle2D r = bb.box;
    if (r != null && v.enterNode(r, false)) {
      for (int i = 0; i < 5; ++i) {
        TimePoint p;
        if (i == 0)
          p = new TimePoint(r.getMinX(), TimePoint.linearToF(r.getCenterY()));
        else if (i == 1)
          p = new TimePoint(r.getCenterX(), TimePoint.linearToF(r.getMaxY()));
        else if (i == 2)
          p = new TimePoint(r.getMaxX(), TimePoint.linearToF(r.getCenterY()));
        else if (i == 3)
          p = new TimePoint(r.getCenterX(), TimePoint.linearToF(r.getMinY()));
        else
          p = new TimePoint(r.getCenterX(), TimePoint.linearToF(r.getCenterY()));
        if (v.enterIndexed(p, i, true)) {
          handle.drawHandle(v, p);
          v.leaveIndexed(p, i);
        }
      }
      v.leaveNode(r);
    }
    v.popTransform(durationState);
    v.popTransform(state);
  }

  /** the tool stays itself. */
  public State getSuccessor(final State current) {
    return this;
  }

  public String getHints() {
    return messages.getString("selects, move and resize sounds. +Shift: add instead of replacing selection. +Ctrl or +Alt: toggles selection. drag+Shift: constant pitch. drag handle to resize.");
  }

  public Cursor getCursor() {
    return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  }

  public String getToolName() {
    return "Select";
  }

  public String getPresentationName() {
    return messages.getString("Select");
  }

  private Icon icon = null;

  public Icon getIcon() {
    if (icon == null) {
      icon = new ImageIcon(this.getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/select.png"));
    }
    return icon;
  }

  public int getKeyCode() {
    return KeyEvent.VK_S;
  }

  public boolean isPersistent() {
    return true;
  }
}
