/*
 * Drives a rubber-band selection through the state machine. enter takes the anchor point and
 * modifier keys from the mouse event of the transition that entered it, and the Drag transition
 * added in the constructor moves the free corner and repaints. visit draws the dashed band, and
 * leave turns it into selection changes. The start and end fields are shared by these steps and
 * are null whenever no band is in progress.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.HitTester;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.SelectionView;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.interactors.Drag;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;

/**
 * Rubber-band selection: entered by a press, it follows the drags and, when left, selects the
 * items of the view's selection that the rectangle touches (outside intersect mode, only those
 * wholly inside it). Without Shift or Ctrl the selection is cleared first, so a click on the
 * background deselects all.
 */
public class RectangleSelect extends GraphicState {
	private final int button;
	private final boolean intersectTest;
	private Point2D start, end;
	private int modifiers;

	public RectangleSelect(String name, int button, boolean intersectTest) {
		super(name);
		this.button = button;
		this.intersectTest = intersectTest;
		// Being a transition of this state, the drag is offered only while this state is in the
		// machine's current chain.
		add(new Drag() {
			public void perform(EventObject e) {
				end = toViewingSpace(getPoint(e));
				repaint();
			}
		});
	}

	public void enter(Transition t, EventObject e) {
		super.enter(t, e);
		// Cleared first, so entering without a mouse event leaves no band to draw or select.
		start = end = null;
		if (t instanceof MouseInteractor && ((MouseInteractor) t).getMouseEvent(e) != null) {
			MouseEvent me = ((MouseInteractor) t).getMouseEvent(e);
			modifiers = me.getModifiersEx();
			start = end = toViewingSpace(me.getPoint());
		}
	}

	public void leave(Transition t, EventObject e) {
		// A null transition, as from State.replace, leaves without selecting anything.
		if (t != null && start != null) {
			select();
		}
		start = end = null;
		repaint();
		super.leave(t, e);
	}

	private Rectangle2D getRectangle() {
		// Starts as a zero-size rectangle on start and grows it to take in end, so any drag
		// direction works: start (10, 20) and end (4, 30) give x from 4 to 10 and y from 20 to 30.
		Rectangle2D r = new Rectangle2D.Double(start.getX(), start.getY(), 0, 0);
		r.add(end);
		return r;
	}

	private void select() {
		ModelCanvas view = getView();
		if (!(view instanceof SelectionView) || ((SelectionView) view).getSelectionManager() == null) {
			return;
		}
		Selection selection = ((SelectionView) view).getSelectionManager().getSelection();
		if (selection == null || selection.getItemClass() == null) {
			return;
		}
		Rectangle2D r = view.getRenderContext().getTransform().createTransformedShape(getRectangle()).getBounds2D();
		// Widens the bounds by one unit right and down so that a plain click still has area: a
		// click at (5, 5) gives 5 to 6 on both axes.
		r.add(r.getMaxX() + 1, r.getMaxY() + 1);
		HitTester tester = new HitTester() {
			/** Outside intersect mode a graphic counts only when the shape it was hit by lies wholly inside r. */
			public boolean hitTest(GraphicNode node) {
				Rectangle2D b = node.shape == null ? null : node.shape.getBounds2D();
				return super.hitTest(node) && (intersectTest || node.child != null
						|| b != null && r.contains(b.getMinX(), b.getMinY()) && r.contains(b.getMaxX(), b.getMaxY()));
			}
		};
		tester.search(view, r);
		selection.beginUpdate();
		// With Shift or Ctrl held at the press, the earlier selection is kept and added to.
		if ((modifiers & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) == 0) {
			selection.clearSelection();
		}
		select(selection, tester.getResult());
		selection.endUpdate();
	}

	private void select(Selection selection, GraphicNode node) {
		// Walks the sibling list. A node holding an item of the selection's class with index zero
		// or more is selected and its children are skipped; any other node is searched through its
		// children.
		for (; node != null; node = node.sibling) {
			if (node.value != null && node.index >= 0 && selection.getItemClass().isInstance(node.value)) {
				selection.setSelected(node.value, true);
			} else {
				select(selection, node.child);
			}
		}
	}

	public void visit(Painter painter) {
		if (start == null || end == null) {
			return;
		}
		// A one-unit gray line, dashed three on and three off.
		painter.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 3f, 3f }, 0f));
		painter.setColor(Color.GRAY);
		painter.draw(getRectangle(), false);
	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}
}
