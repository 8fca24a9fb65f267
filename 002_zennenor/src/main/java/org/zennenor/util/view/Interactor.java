/*
 * Turns input events on a View into transitions of an input state machine, and lets its graphic
 * states draw over the view. attachTo registers it as mouse, motion, focus and key listener, and
 * events then reach processInputEvent. For a mouse event that an active TransitionOnShape matches,
 * it finds the graphic under the pointer in view coordinates and hands processEvent a
 * GraphicMouseEvent instead of the raw event. Steps that install the view's context save the
 * current one first and set it back afterwards.
 */
package org.zennenor.util.view;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.InputStateMachine;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.MouseEnter;
import org.zennenor.util.view.interaction.transitions.TransitionOnShape;

public class Interactor extends InputStateMachine {

  transient View currentView;

  public Interactor() {
    super("Interactor");
    // Entering the view with the mouse requests keyboard focus for it, so key events can reach
    // this interactor.
    add(new MouseEnter() {
      public void action(EventObject ev) {
        getView().requestFocusInWindow();
      }
    });
  }

  public void attachTo(View v, boolean reset) {
    currentView = v;
    // Listeners are added only when the view does not already hold this interactor, so a repeated
    // attach registers nothing twice; reset runs either way when asked.
    if (v != null && v.getInteractor() != this) {
      v.setInteractor(this);
      v.addMouseListener(this);
      v.addMouseMotionListener(this);
      v.addFocusListener(this);
      v.addKeyListener(this);
    }
    if (reset) reset();
  }

  public void attachTo(View v) {
    attachTo(v, true);
  }

  /**
   * A view attached to another interactor, or to none, is left alone.
   */
  public void detach(View v) {
    if (v == null) return;
    if (v.getInteractor() != this) return;
    if (currentView == v) currentView = null;
    v.setInteractor(null);
    v.removeMouseListener(this);
    v.removeMouseMotionListener(this);
    v.removeFocusListener(this);
    v.removeKeyListener(this);
  }

  public View getView() {
    return currentView;
  }

  /**
   * Installs the view's context without a Graphics2D to rebuild its display-to-view transform from
   * the current size, then inverts it: in a 200 by 100 view, mouse point (50, 25) gives (0.25,
   * 0.75). If the transform cannot be inverted, the mouse point comes back unchanged.
   */
  public Point2D toViewingSpace(Point2D mousePoint) {
    GraphicContext ctx = GraphicContext.get();
    currentView.ctx.install(null);
    Point2D viewPoint = new Point2D.Double(mousePoint.getX(), mousePoint.getY());
    if (currentView.ctx.getDisplayToView() != null)
      try {
        viewPoint = currentView.ctx.getDisplayToView().inverseTransform(new Point2D.Double(mousePoint.getX(), mousePoint.getY()), null);
      } catch (NoninvertibleTransformException e) {
      }
    GraphicContext.set(ctx);
    return viewPoint;
  }

  /**
   * Walks from this state down through each current sub-state, collecting TransitionOnShape
   * transitions that match event; returns null rather than an empty list when none match, and then
   * no picking is done.
   */
  protected List pickingRequired(InputEvent event) {
    List pickings = null;
    for (State s = this; s != null; s = s.getCurrentState())
      for (Iterator ti = s.getTransitions().iterator(); ti.hasNext(); ) {
        Transition t = (Transition) ti.next();
        if (t instanceof TransitionOnShape && ((TransitionOnShape) t).eventMatches(event)) {
          if (pickings == null) pickings = new ArrayList();
          pickings.add(t);
        }
      }

    return pickings;
  }

  /**
   * Set only while pVisitor runs, so its toAdd can test the pending transitions.
   */
  transient List transitions;

  transient ObjectUnderPoint pVisitor = new ObjectUnderPoint() {
    // Keeps a graphic the base test accepts when a pending transition accepts it or when it has a
    // child.
    public boolean toAdd(Graphic g) {
      if (super.toAdd(g)) {
        for (int k = 0; k < transitions.size(); k++)
          if (((TransitionOnShape) transitions.get(k)).accept(g)) return true;
        return g.child != null;
      } else
        return false;
    }

    public boolean beginAnnotation(Object name) {
      // Returns false for an annotation named "background", compared by reference.
      return name != "background";
    }
  };


  protected void processInputEvent(InputEvent event) {
    // An inactive interactor ignores the event without installing any context.
    if (!isActive()) return;

    if (event.getComponent() instanceof View)
      currentView = (View) event.getComponent();

    GraphicContext ctx = GraphicContext.get();
    // Installing without a Graphics2D refreshes the transforms for the view's current size before
    // picking.
    currentView.getContext().install(null);

    Graphic picking = null;
    if (event instanceof MouseEvent) {
      transitions = pickingRequired(event);
      if (transitions != null) {
        pVisitor.visit(currentView, toViewingSpace(((MouseEvent) event).getPoint()));
        picking = pVisitor.getResult();
        transitions = null;
      }
    }

    if (picking != null) {
      if (event instanceof MouseEvent)
        processEvent(new GraphicMouseEvent((MouseEvent) event, picking));
      else
        processEvent(event);
    } else
      processEvent(event);

    GraphicContext.set(ctx);
  }

  /**
   * Moves to the last sibling, descends to its child and repeats; returns the object of the
   * graphic where this ends, or null for null.
   */
  Object topObject(Graphic g) {
    while (g != null) {
      if (g.sibling != null) {
        g = g.sibling;
        continue;
      }
      if (g.child == null) return g.object;
      g = g.child;
    }
    return null;
  }

  public void visit(GraphicVisitor v) {
    // The view is taken from the context current while drawing.
    currentView = GraphicContext.get().getView();

    for (State s = this; s != null; s = s.getCurrentState())
      if (s instanceof GraphicState)
        ((GraphicState) s).visit(v);
  }

  /**
   * Returns the hint of the innermost graphic state that has one, or null.
   */
  public String getHints() {
    String hints = null;
    for (State s = this; s != null; s = s.getCurrentState())
      if (s instanceof GraphicState) {
        String h = ((GraphicState) s).getHints();
        if (h != null) hints = h;
      }
    return hints;
  }

}
