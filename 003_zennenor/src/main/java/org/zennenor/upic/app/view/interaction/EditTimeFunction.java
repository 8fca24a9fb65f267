package org.zennenor.upic.app.view.interaction;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.EventObject;

import javax.swing.SwingUtilities;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.DocumentUndoManager;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.panes.EditorHost;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.triggers.DragTrigger;
import org.zennenor.util.view.interaction.triggers.PressTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

/**
 * Moves the points of a function of time, e.g. an envelope, shown by an EnvelopeVisualization:
 * a press grabs the point within 6 pixels, a drag moves it between its neighbours, as one edit.
 */
public class EditTimeFunction extends GraphicState {
  private final DocumentUndoManager undo;
  private int grabbed = -1;
  private boolean editOpen = false;

  public EditTimeFunction(DocumentUndoManager undo) {
    super("EditTimeFunction");
    this.undo = undo;
    add(new PressTrigger(MouseEvent.BUTTON1, null) {
      public void action(EventObject e) {
        grab(modelPoint(getPoint(e)));
      }
    });
    add(new DragTrigger(MouseEvent.BUTTON1, null) {
      public void action(EventObject e) {
        move(modelPoint(getPoint(e)));
      }
    });
    add(new ReleaseTrigger(MouseEvent.BUTTON1, null) {
      public void action(EventObject e) {
        grabbed = -1;
        if (editOpen) {
          // the edited points, announced through the bean with the points as they were as the
          // old value, which Undo writes back
          ((BeanView) getView()).getBean().findChild("points").setValue(function().getPoints());
          undo.endCompoundEdit();
          editOpen = false;
        }
      }
    });
  }

  /** The point of the mouse in the space of the visualization, inside the view's zoom. */
  private Point2D modelPoint(Point2D mouse) {
    Point2D p = toViewingSpace(mouse);
    try {
      getView().getTransform().inverseTransform(p, p);
    } catch (java.awt.geom.NoninvertibleTransformException e) {
    }
    return p;
  }

  private TimeFunction function() {
    return getView() != null && getView().getModel() instanceof TimeFunction ? (TimeFunction) getView().getModel() : null;
  }

  /** The place of a point in the view, as EnvelopeVisualization draws it. */
  private static Point2D place(TimeFunction f, TimePoint p) {
    double span = f.getDuration() > 0 ? f.getDuration() : 1;
    return new Point2D.Double((p.getT() - f.getStart()) / span, 0.05 + 0.9 * p.getF());
  }

  private void grab(Point2D at) {
    TimeFunction f = function();
    grabbed = -1;
    for (int i = 0; f != null && i < f.getPointCount(); i++) {
      Point2D p = place(f, f.getPoint(i));
      if (Math.abs(p.getX() - at.getX()) * getView().getWidth() <= 6 && Math.abs(p.getY() - at.getY()) * getView().getHeight() <= 6) {
        grabbed = i;
      }
    }
  }

  private void move(Point2D at) {
    TimeFunction f = function();
    BeanNode node = getView() instanceof BeanView ? ((BeanView) getView()).getBean() : null;
    if (f == null || grabbed < 0 || node == null) {
      return;
    }
    double start = f.getStart(), span = f.getDuration() > 0 ? f.getDuration() : 1;
    if (!editOpen) {
      undo.beginCompoundEdit(getName());
      editOpen = true;
      // the function itself is edited, on a copy of its points; the points as they were stay
      // untouched as the old value
      f.setPoints(((TimeFunction) node.copy()).getPoints());
    }
    TimePoint p = f.getPoint(grabbed);
    double min = grabbed > 0 ? f.getPoint(grabbed - 1).getT() : start;
    double max = grabbed < f.getPointCount() - 1 ? f.getPoint(grabbed + 1).getT() : start + span;
    if (grabbed > 0 && grabbed < f.getPointCount() - 1) {
      p.setT(Math.max(min, Math.min(max, start + at.getX() * span)));
    }
    p.setF(Math.max(0, Math.min(1, (at.getY() - 0.05) / 0.9)));
    host().repaint();
  }

  /** The inspector of the view, whose other panes show the function too, or the view alone. */
  private Component host() {
    Component host = SwingUtilities.getAncestorOfClass(EditorHost.class, getView());
    return host != null ? host : getView();
  }
}
