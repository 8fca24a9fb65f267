/*
 * Tool state that builds a new SimpleSound point by point. A press with the tool's button enters
 * "create"; each button-1 press inside it enters "drag", which creates the sound on first entry
 * and tracks the snapped cursor. Leaving "drag" appends the cursor position when it lies right of
 * the sound's end. Leaving "create" adds the sound to the selection root and selects it, but only
 * when it spans positive time. Double-click and Enter ask the parent to leave, and Shift or Caps
 * Lock hold pitch at the sound's last value.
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
import org.zennenor.util.view.interaction.transitions.Click;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.KeyPress;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

public class CreateSound extends PieceState implements ToolState {

  static ResourceBundle res = Context.getResources(CreateSound.class);

  /**
   * The sound in progress, current, is shared by "create" and its "drag" sub-state; "create"
   * clears it on every leave, so each entry starts a new sound.
   */
  GraphicState create = new GraphicState("create") {

    /** the sound being drawn */
    transient SimpleSound current;

    GraphicState drag = new PieceState("drag") {

      // Last accepted cursor position; it is null when point rejected the position, so nothing is
      // drawn and leave adds nothing.
      TimePoint curPos;

      {
        add(new Drag(this) {

          @Override
          public void action(EventObject event) {
            curPos = point(this, event);
            getView().repaint();
          }
        });
      }

      @Override
      public void enter(Transition parent, EventObject event) {
        super.enter(parent, event);
        if (parent instanceof MouseTransition) {
          // This runs before current exists on the first press, so point takes the snap branch and
          // cannot reject the position.
          curPos = point((MouseTransition) parent, event);
        }
        // starting a new sound.
        PieceManager m = (PieceManager) manager();
        // Only the first press of a sound creates it; later presses extend the same sound.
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
          selection().clearSelection();
        }
        getView().repaint();
      }

      @Override
      public void leave(Transition parent, EventObject event) {
        // A null parent skips adding a point; it only runs super.leave.
        if (parent != null) {
          if (curPos != null) { // move needed?
            // Example: with the end at 2.0, a release at t 2.5 appends a point. At 1.8, a sound
            // with a single point has that point moved to 1.8. With more points, point already
            // returned null for any t at or before the end.
            if (curPos.getT() > current.getEnd()) {
              current.addPoint(curPos.getT(), curPos.getF());
            }
            else {
              if (current.getPointCount() == 1) {
                current.getPoint(0).setT(curPos.getT());
                current.getPoint(0).setF(curPos.getF());
              }
            }
          }
          getView().repaint();
        }
        super.leave(parent, event);
      }

      /**
       * More special than for Draw : we give a "null" that the draws below simply won't paint.
       */
      @Override
      protected TimePoint point(MouseTransition trans, EventObject event) {
        TimePoint p = super.point(trans, event);

        boolean lockedKeyModifier = false;
        // Toolkit.getLockingKeyState throws UnsupportedOperationException on systems that cannot
        // report Caps Lock; the modifier then counts as off.
        try {
          lockedKeyModifier =
              Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
        }
        catch (Exception e) {
          // just ignore.
        }
        // With Shift or Caps Lock, the pitch is copied from the sound's end value and no snap is
        // applied; otherwise the position is snapped.
        if (lockedKeyModifier // else Caps lock modifier
            || (trans.getMouseEvent(event).getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0) {

          // constant height.
          if (current != null && current.getPointCount() > 0) {
            p.setF(current.endval());
          }
        }
        else {
          snap(p); // normal snap with alignment
        }
        // Once a sound has two points, any position not right of its end is rejected, which forces
        // left-to-right drawing.
        if (current != null && current.getPointCount() > 1 && p.getT() <= current.getEnd()) {
          return null;
        }
        return p;
      }

      @Override
      public void visit(GraphicVisitor visitor) {
        if (curPos == null) return;

        // The view transform is pushed first, then an x-scale of 1/duration maps piece time into
        // view units; both are popped in reverse order.
        Object oldM = visitor.pushTransform(getView().getViewTransform());
        AffineTransform pieceTrans = new AffineTransform();
        pieceTrans.scale(1 / piece().getDuration(), 1);
        Object oldPieceM = visitor.pushTransform(pieceTrans);

        {
          visitor.setStroke(stroke);
          visitor.setPaint(color);
          drawPoint(visitor, curPos);
        }
        visitor.popTransform(oldPieceM);
        visitor.popTransform(oldM);
      }
    };

    {
      // Setup drag behaviour
      add(drag);
      add(new Press(1, drag));
      add(new Release(1, Transition.askParent));
    }

    @Override
    public void leave(Transition parent, EventObject event) {
      // A sound is committed only when it has positive duration and a selection exists; current is
      // reset either way.
      if (parent != null && current != null && current.getDuration() > 0 && selection() != null) {
        // must have actual duration
        Bean selRoot = selection().getSelectionRoot();
        if (selRoot != null && current != null && (current.getEnd() - current.getStart()) > 0) {
          // TODO: generalize
          selection().startChanges();
          // The change is bracketed by startChanges/endChanges, and the new sound ends up as the
          // only selected item.
          selection().clearSelection();
          selRoot.addValue("0", current);
          selection().setSelected(current, true);
          selection().endChanges();
        }
        current = null;
        getView().repaint();
      }
      current = null;
      super.leave(parent, event);
    }

    public void visit(GraphicVisitor visitor) {
      if (current == null) return;

      Object oldM = visitor.pushTransform(getView().getViewTransform());
      AffineTransform pieceTrans = new AffineTransform();
      pieceTrans.scale(1 / piece().getDuration(), 1);
      Object oldPieceM = visitor.pushTransform(pieceTrans);

      // A lone point is drawn as a marker. Longer sounds are drawn by the list visualization, then
      // drawn again as selection feedback with handles hidden.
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
        selsoundviz.setFeedbackType(getSelectionFeedbackType());
        selsoundviz.draw(visitor, current, piece(), true);
      }
      visitor.popTransform(oldPieceM);
      visitor.popTransform(oldM);
    }

    /** selection feedback type for adapting policy */
    public int getSelectionFeedbackType() {
      // While drawing, "create" reports feedback type 3, unlike the tool's own 1.
      return 3;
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
  public CreateSound() {
    this("Draw");
  }

  /**
   * Constructor to set the name.
   */
  public CreateSound(String name) {
    this(name, 1);
  }

  public CreateSound(String name, int mouseButton) {
    super(name);
    add(create);
    add(new Press(mouseButton, create));
    // Only a click with a click count above 1 asks the parent to leave; single clicks fall through
    // to the press handling.
    add(new Click(mouseButton, Transition.askParent) {

      @Override
      public boolean guard(EventObject event) {
        return getMouseEvent(event).getClickCount() > 1;
      }
    });
    add(new KeyPress(KeyEvent.VK_ENTER, Transition.askParent));
  }

  @Override
  public int getSelectionFeedbackType() {
    return 1;
  }

  @Override
  public String getHints() {
    return res
        .getString("click: add point, double-click: end sound. +Shift|CapsLock: constant pitch. proceed from left to right.");
  }

  public float getSamePointThreshold() {
    return samePointThreshold;
  }

  public void setSamePointThreshold(float samePointThreshold) {
    this.samePointThreshold = samePointThreshold;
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
    return "Draw";
  }

  @Override
  public String getPresentationName() {
    return res.getString("Draw");
  }

  @Override
  public Icon getIcon() {
    if (icon == null) {
      // Loaded once from the class path on first request, then cached.
      icon =
          new ImageIcon(this.getClass().getClassLoader().getResource(
              "org/zennenor/upic/app/view/interaction/draw.png"));
    }
    return icon;
  }

  @Override
  public int getKeyCode() {
    return KeyEvent.VK_D;
  }

  @Override
  public boolean isPersistent() {
    return true;
  }
}
