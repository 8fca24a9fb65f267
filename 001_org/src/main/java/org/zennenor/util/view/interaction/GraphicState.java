/*
 * A state tied to a view: it finds its Interactor and view through the root state or, failing
 * that, through the current ViewPainter, and on enter swaps the view's cursor for the one
 * getCursor returns, restoring the saved cursor on leave.
 */
package org.zennenor.util.view.interaction;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;

public class GraphicState extends State {
  private Cursor savedCursor;
 
  public GraphicState(String nm) {
    super(nm);
  }

  public BaseView getView() {
    Interactor vi;
    if ((vi = interactor()) != null)
      return vi.getView();
    return null;
  }

  public void repaint() {
    BaseView v;
    if ((v = getView()) != null)
      v.repaint();
  }

  public Point2D toViewingSpace(Point2D p) {
    return interactor().toViewingSpace(p);
  }

  /**
   * A root that is itself an Interactor wins; otherwise the view of the current ViewPainter
   * supplies it, and null comes back when neither exists.
   */
  public Interactor interactor() {
    State r; 
    if ((r = root()) instanceof Interactor)
      return (Interactor)r;
    ViewPainter vp;
    if ((vp = ViewPainter.current()) == null)
      return null;
    return ((vp.getView() == null) ? null : vp.getView().getInteractor());
  }

  public void visit(ViewVisitor v) {}

  public String getHints() {
    return null;
  }

  public Cursor getCursor() {
    return null;
  }

  public void enter(Transition t, EventObject inEvent) {
    super.enter(t, inEvent);

    Cursor c;
    if ((c = getCursor()) != null) {
      if (getView() != null) {
        // Only the first cursor seen is saved, so entering again before leaving does not overwrite
        // the view's own cursor with this state's.
        if (savedCursor == null)
          savedCursor = getView().getCursor();  // get current
        getView().setCursor(c);      // set to new
      }
    } else 
      savedCursor = null;
  }

  public void leave(Transition t, EventObject inEvent) {
    if (savedCursor != null && getView() != null)
      getView().setCursor(savedCursor);
    savedCursor = null;

    super.leave(t, inEvent);
  }
}
