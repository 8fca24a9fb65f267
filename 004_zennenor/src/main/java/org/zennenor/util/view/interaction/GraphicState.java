package org.zennenor.util.view.interaction;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;

/**
 * A state that draws its feedback on the view and may set the view's cursor while entered.
 */
public class GraphicState extends State {

	/** The state a sub-machine starts from; none by default. */
	protected State startState;
	private Cursor oldCursor;

	public GraphicState(String name) {
		super(name);
	}

	/**
	 * @return the machine this state belongs to, or the one of the view being drawn
	 */
	public Interactor interactor() {
		State s = this;
		while (s.parent() != null) {
			s = s.parent();
		}
		if (s instanceof Interactor) {
			return (Interactor) s;
		}
		ViewContext c = ViewContext.getCurrent();
		if (c != null && c.getCanvas() != null) {
			return c.getCanvas().getInteractor();
		}
		return null;
	}

	public ModelCanvas getView() {
		Interactor i = interactor();
		return i == null ? null : i.getView();
	}

	public void repaint() {
		if (getView() != null) {
			getView().repaint();
		}
	}

	public Point2D toViewingSpace(Point2D p) {
		return interactor().toViewingSpace(p);
	}

	public void visit(Painter painter) {
	}

	public String getHints() {
		return null;
	}

	/** @return the cursor shown while this state is entered, or null for none */
	public Cursor getCursor() {
		return null;
	}

	public void enter(Transition t, EventObject e) {
		super.enter(t, e);
		Cursor c = getCursor();
		if (c != null && getView() != null) {
			oldCursor = getView().getCursor();
			getView().setCursor(c);
		}
	}

	public void leave(Transition t, EventObject e) {
		super.leave(t, e);
		if (oldCursor != null && getView() != null) {
			getView().setCursor(oldCursor);
		}
		oldCursor = null;
	}
}
