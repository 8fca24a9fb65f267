/*
 * Freehand drawing tool. A press enters "create", which starts a new sound with a point at the
 * snapped press position. Each drag event then extends the sound with addInterpolated when the
 * cursor is right of its end, or calls revert otherwise. Release asks the parent to leave, and
 * leaving commits the sound to the selection root and selects it if its duration is positive.
 * Shift or Caps Lock hold the pitch at the sound's last value.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.ToolState;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 * Version where you draw like in Paint.
 */
public class CreateSoundFF extends PieceState implements ToolState {

  static ResourceBundle res = Context.getResources(CreateSoundFF.class);

  GraphicState create = new GraphicState("create") {

    /**
     * The start point: we start drawing when the start has been clicked, and continue while the
     * mouse moves.
     */
    TimePoint startPos;

    // The sound being painted; it is created on entry and cleared on every leave.
    transient SimpleSound current;

    {
      // Setup drag behaviour
      add(new Drag(this) {

        @Override
        public void action(EventObject event) {
          // Drag positions are always requested with align true, so snap runs on each one.
          startPos = point(this, event, true);
          if (startPos != null && current != null) {
            // Example: with the end at 1.0, a drag to t 1.2 calls addInterpolated(1.2, f), while a
            // drag to 0.9 calls revert(0.9, f).
            if (startPos.getT() > current.getEnd()) {
              current.addInterpolated(startPos.getT(), startPos.getF());
            }
            else {
              current.revert(startPos.getT(), startPos.getF());
            }
          }
          getView().repaint();
        }
      });
    }

    TimePoint point(MouseTransition trans, EventObject event, boolean align) {
      // The raw position comes from the outer tool's point, not from this state.
      TimePoint p = CreateSoundFF.this.point(trans, event);

      boolean lockedKeyModifier = false;
      try {
        lockedKeyModifier =
            Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
      }
      catch (Exception e) {
        // just ignore.
      }
      if (lockedKeyModifier // else Caps lock modifier
          || (trans.getMouseEvent(event).getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0) {

        // constant height.
        if (current != null && current.getPointCount() > 0) {
          // Constant pitch copies the sound's end value; with no points yet, there is no value to
          // copy, so alignment is forced instead.
          p.setF(current.endval());
        }
        else {
          align = true;
        }
      }
      if (align) {
        // snap runs after the pitch override, and its result replaces p.
        p = snap(p); // normal snap with alignment
      }
      return p;
    }

    @Override
    public void enter(Transition parent, EventObject event) {
      super.enter(parent, event);
      if (parent instanceof MouseTransition) {
        startPos = point((MouseTransition) parent, event, true);
      }
      // starting a new sound.
      PieceManager m = (PieceManager) manager();
      // A sound is created only when none is in progress, taking the manager's active envelope and
      // waveform when they are set.
      if (m != null && current == null) {
        current = new SimpleSound();
        // origin of new sound: if there is an envelope in selection, take that
        // one
        if (m.getActiveEnvelope() != null) {
          current.setEnvelope(m.getActiveEnvelope());
        }
        // same with waveform
        if (m.getActiveWaveform() != null) {
          current.setWaveform(m.getActiveWaveform());
        }

        // to fill in the total octave shift
        ContextProvider sp = (ContextProvider) selection().getRoot();
        PieceManager.prepareSoundInsertion(current, sp);
        // Entry not caused by a mouse transition leaves startPos null, so the sound begins with no
        // points.
        if (startPos != null) {
          current.addPoint(startPos.getT(), startPos.getF());
        }
      }
      getView().repaint();
    }

    @Override
    public void leave(Transition parent, EventObject event) {
      // Commit needs a positive duration and an existing selection; current and startPos are reset
      // either way.
      if (parent != null && current != null && current.getDuration() > 0 && selection() != null) {
        // must have actual duration
        Bean selRoot = selection().getSelectionRoot();
        if (selRoot != null && current != null && (current.getEnd() - current.getStart()) > 0) {
          // TODO: generalize
          selection().startChanges();
          selection().clearSelection();
          selRoot.addValue("0", current);
          selection().setSelected(current, true);
          selection().endChanges();
        }
        getView().repaint();
      }
      current = null;
      startPos = null;
      super.leave(parent, event);
    }

    public void visit(GraphicVisitor visitor) {
      if (current == null) return;

      Object oldM = visitor.pushTransform(getView().getViewTransform());
      AffineTransform pieceTrans = new AffineTransform();
      // Piece time is scaled by 1/duration into view units, inside the view transform; both are
      // popped in reverse order.
      pieceTrans.scale(1 / piece().getDuration(), 1);
      Object oldPieceM = visitor.pushTransform(pieceTrans);

      // A lone point is drawn as a marker. Longer sounds are drawn by the list visualization and
      // then as selection feedback, with handles hidden and feedback type 1.
      if (current.getPointCount() == 1) {
        visitor.setStroke(stroke);
        visitor.setPaint(color);
        drawPoint(visitor, current.getPoint(0));
      }
      else {
        ((SoundVisualization) visualization().getListVisualization()).draw(visitor, current,
            piece(), false);
        selsoundviz.setShowAttributes(false); // we don't want the handles to
        // show on selection feedback
        selsoundviz.setFeedbackType(1);
        selsoundviz.draw(visitor, current, piece(), true);
      }
      visitor.popTransform(oldPieceM);
      visitor.popTransform(oldM);
    }
  };

  float samePointThreshold = 3;

  BasicStroke stroke = new BasicStroke(1);

  /** controls how to paint a new sound */
  Paint color = Color.BLACK;

  Icon icon = null;

  /**
   * Default constructor which sets the name and registers default transitions.
   */
  public CreateSoundFF() {
    this("Paint");
  }

  /**
   * Constructor to set the name.
   */
  public CreateSoundFF(String name) {
    this(name, 1);
  }

  public CreateSoundFF(String name, int mouseButton) {
    super(name);
    add(create);
    add(new Press(mouseButton, create));
    /* what to do on release: do nothing, but leave editing mode: */
    add(new Release(mouseButton, Transition.askParent));
  }

  @Override
  public int getSelectionFeedbackType() {
    return 1;
  }

  @Override
  public String getHints() {
    return res.getString("draw sounds from left to right. +Shift|CapsLock: constant pitch");
  }

  public Paint getColor() {
    return color;
  }

  public void setColor(Paint color) {
    this.color = color;
  }

  public BasicStroke getStroke() {
    return stroke;
  }

  public void setStroke(BasicStroke stroke) {
    this.stroke = stroke;
  }

  @Override
  public String getToolName() {
    return "Paint";
  }

  @Override
  public String getPresentationName() {
    return res.getString("Paint");
  }

  @Override
  public Icon getIcon() {
    // Loaded once from the class path on first request, then cached.
    if (icon == null) {
      icon =
          new ImageIcon(this.getClass().getClassLoader().getResource(
              "org/zennenor/upic/app/view/interaction/paint.png"));
    }
    return icon;
  }

  @Override
  public int getKeyCode() {
    return KeyEvent.VK_A;
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

}
