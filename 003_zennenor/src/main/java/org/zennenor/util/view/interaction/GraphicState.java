/*
 * A machine state tied to the view of the interactor at the root of its state tree. While the
 * state is entered, its cursor replaces the view's cursor, and the saved cursor is put back on
 * leave.
 */
package org.zennenor.util.view.interaction;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.Painter;

/**
 * A state of an interactor, bound to its view: it may paint feedback, show hints and a cursor.
 */
public class GraphicState extends State {
	/**
	 * The view's cursor before this state set its own; null when nothing is saved.
	 */
	private Cursor oldCursor;

	public GraphicState(String name) {
		super(name);
	}

	public Interactor interactor() {
		State root = root();
		// Null when the root is not an Interactor, for example a state not yet added to a machine.
		return root instanceof Interactor ? (Interactor) root : null;
	}

	public ModelView getView() {
		Interactor interactor = interactor();
		return interactor == null ? null : interactor.getView();
	}

	public void repaint() {
		ModelView view = getView();
		if (view != null) {
			view.repaint();
		}
	}

	public Point2D toViewingSpace(Point2D p) {
		// Needs an interactor at the root; otherwise interactor() is null and this throws.
		return interactor().toViewingSpace(p);
	}

	/** Paints the feedback of this state. */
	public void visit(Painter painter) {
	}

	public String getHints() {
		return null;
	}

	public Cursor getCursor() {
		return null;
	}

	public void enter(Transition t, EventObject event) {
		super.enter(t, event);
		Cursor c = getCursor();
		if (c != null && getView() != null) {
			// Saves only once, so a second enter does not save this state's own cursor as the old
			// one.
			if (oldCursor == null) {
				oldCursor = getView().getCursor();
			}
			getView().setCursor(c);
		}
	}

	public void leave(Transition t, EventObject event) {
		// Runs before super.leave, which may detach a reparented state from its parent and make
		// getView return null.
		if (oldCursor != null && getView() != null) {
			getView().setCursor(oldCursor);
		}
		oldCursor = null;
		super.leave(t, event);
	}
}
