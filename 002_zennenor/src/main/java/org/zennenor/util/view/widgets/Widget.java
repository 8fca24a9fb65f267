/*
 * Widget draws Model objects as interactive shapes: visit paints the background, then the subclass
 * content, then the foreground through the current StyleSheet. The status used for painting comes
 * from whether the model is active and from a WidgetState that tracks the pointer. On entry, a
 * WidgetState stores a clone of the Model under the mouse, and it clears that clone on leave.
 * getStatus compares the clone with the drawn model using equals, so Model subclasses need
 * consistent equals and clone implementations.
 */
package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

public abstract class Widget extends DefaultVisualization
{
  /**
   * Status codes returned by getStatus and WidgetState.state and passed to the StyleSheet drawing
   * calls.
   */
  public static final int INACTIVE = 0;
  public static final int ACTIVE = 1;
  public static final int HIGHLIGHTED = 2;
  public static final int ARMED = 3;
  public static final int ACTIVATED = 4;

  Shape shape;

  protected Widget(Shape shape) {
    this.shape = shape;
  }

  protected Widget(Rectangle2D b) {
    this.shape = StyleSheet.defaultShape(b);
  }

  static abstract public class Model implements Cloneable
  {
    /**
     * A model is inactive only when the current view is an Editor without an active interactor;
     * with no context or any other view it counts as active.
     */
    public boolean isActive() {
      GraphicContext ctxt = GraphicContext.get();
      if (ctxt == null) {
        return true;
      } else if (ctxt.getView() instanceof Editor) {
        return ctxt.getView().getInteractor() != null && ctxt.getView().getInteractor().isActive();
      } else {
        return true;
      }
    }

    abstract public boolean equals(Object o);
    abstract public Object clone() throws CloneNotSupportedException;;
  }

  public void visit(GraphicVisitor gv, Object o) {
    // Non-Model objects are skipped, and beginObject may also decline drawing.
    if ((o instanceof Model) && gv.beginObject(o,true)) {
      StyleSheet style = StyleSheet.get();
      WidgetState ms = getState((Model)o);
      int state = getStatus(o,ms);

      // Only the background is bracketed as an active zone tied to ms.
      gv.beginActiveZone(ms,shape);
      style.drawBackground(gv,shape,state);
      gv.endActiveZone(ms,shape);

      drawContent(gv, (Model)o, state, style);
      style.drawForeground(gv, shape, state);

      gv.endObject(o);
    }
  }

  protected abstract void drawContent(GraphicVisitor gv, Model model, int status, StyleSheet style);

  public void setShape(Shape s) {
    this.shape = s;
  }

  /**
   * For example, an active model equal to ms.model() in ms's view gives ms.state(), which is ARMED
   * if the armed state is entered; any other active model gives ACTIVE, and an inactive one gives
   * INACTIVE.
   */
  public static int getStatus(Object o,WidgetState ms) {
    if (o instanceof Model && ((Model)o).isActive()) {
      GraphicContext ctxt = GraphicContext.get();
      if (ms != null && ((o.equals(ms.model())))
          && ctxt != null && ms.getView() == ctxt.getView())
        return ms.state();
      else
        return ACTIVE;
    } else {
      return INACTIVE;
    }
  }
  
  protected abstract WidgetState getState(Model model);

  public void visitSelection(Object object){
  }

  public void modelChanged(DeepPropertyChangeEvent pce) {
  }

  static abstract public class WidgetState extends GraphicState
  {
    /**
     * Clone of the model captured on entry, compared by equals in getStatus and guardOnTarget.
     */
    Model target;
    Shape shape;
    GraphicState armed;

    protected WidgetState(String name) {
      super(name);
    }

    public Object model() {
      return target;
    }

    public int state() {
      return
          isEntered() ? (
              armed != null && armed.isEntered() ? ARMED : HIGHLIGHTED)
              : ACTIVE;
    }

    public Model getModel(GraphicMouseEvent mev) {
      Point2D p = toViewingSpace(mev.getPoint());

      Graphic.Iterator iter = new Graphic.Iterator(mev.getGraphic());
      // Reset so that shape stays null when no graphic is hit.
      shape = null;
      while (iter.hasNext()) {
        Graphic g = iter.next();
        // Tests the shape from the last paint against the point in viewing space; the first Model
        // hit wins.
        if (g.lastShape != null && g.lastShape.contains(p)) {
          if (g.object instanceof Model) {
            shape = g.lastShape;
            return (Model) g.object;
          }
        }
      }
      return null;
    }

    public boolean guardOnTarget(EventObject ev) {
      Model m = null;
      if (ev instanceof GraphicMouseEvent) {
	m = getModel((GraphicMouseEvent) ev);
      }
      // Non-mouse events and misses always fail the guard.
      if (m != null && m.equals(target)) {
	return true;
      } else {
	return false;
      }
    }

    public void enter(Transition t, EventObject ev) {
      // Re-entry is ignored so target is not replaced while already entered.
      if (isEntered())
	return;

      super.enter(t,ev);
      if (ev instanceof GraphicMouseEvent) {
        target = getModel((GraphicMouseEvent) ev);
        if (target != null) {
          try {
            target = (Model) target.clone();
          } catch (CloneNotSupportedException e) {
            e.printStackTrace();
          }
        }
      }
      repaint();
    }

    public void leave(Transition t, EventObject ev) {
      // With target null, getStatus no longer matches this model, so the repaint shows it as
      // ACTIVE before super.leave runs.
      target = null;
      repaint();
      super.leave(t, ev);
    }
  }
}
