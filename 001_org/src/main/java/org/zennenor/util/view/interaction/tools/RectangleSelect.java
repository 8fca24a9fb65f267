/*
 * Selects items by dragging a rectangle. A press enters an embedded `DrawRectanglePattern`, whose
 * hook forwards the finished rectangle and modifiers to `rectangleDrawn`. That method walks the
 * nodes the clipped layer filter yields for the rectangle. It marks every node whose object is an
 * instance of the selection's item class and whose index is non-negative. The changes sit between
 * `beginUpdate` and `endUpdate`, and the modifier keys decide between replacing, adding and
 * toggling.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.zennenor.util.selection.SelectionApi;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.NodeCursor;
import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

public class RectangleSelect extends GraphicState {

	private DrawRectanglePattern drag = null;

	private boolean intersectTest = false;

	public RectangleSelect() {
		this("RectangleSelect");
	}

	public RectangleSelect(String name) {
		this(name, MouseEvent.BUTTON1, 65535, true);
	}

	public RectangleSelect(String name, boolean intersectMode) {
		this(name, MouseEvent.BUTTON1, 65535,
				intersectMode);
	}

	public RectangleSelect(String name, int modifier) {
		this(name, modifier, 65535, true);
	}

	public RectangleSelect(String name, int modifier, boolean intersectMode) {
		this(name, modifier, 65535, intersectMode);
	}

	public RectangleSelect(String name, int modifier, int modifierMask,
			boolean intersectMode) {
		super(name);

		this.intersectTest = intersectMode;

		drag = new DrawRectanglePattern("drag") {
			protected void rectangleDrawn(Rectangle2D r, int modifiers) {
				RectangleSelect.this.rectangleDrawn(r, modifiers);
			}
		};

		add(this.drag);

		add(new org.zennenor.util.view.interaction.transitions.Press(modifier, modifierMask,
				this.drag));
		add(new org.zennenor.util.view.interaction.transitions.Release(modifier,
				Transition.PARENT_STATE));
	}

	public void rectangleDrawn(Rectangle2D r, int modifiers) {

		if (r == null)
			return;

		if (((BeanView) getView()).getSelection() == null)
			return;

		SelectionApi selection = ((BeanView) getView()).getSelection();
		if (selection == null)
			return;

		// visit elements in order, find overlaps and add them to selection
		ViewNode node;

		// The filter copies `intersectTest` when built, so a change made through
		// `setIntersectTest` affects only later drags.
		NonStandardLayerFilter renderer = new NonStandardLayerFilter(this);
		renderer.begin(getView(), r);

		NodeCursor cursor = new NodeCursor(renderer.getFirstNode());

		Class clazz = selection.getItemClass();
		// Returning here comes before `beginUpdate`, so no update bracket is left open.
		if (clazz == null)
			return;

		selection.beginUpdate();

		// With no Shift, Ctrl or Alt held, the old selection is replaced. Shift alone keeps it and
		// adds to it.
		if ((modifiers & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK)) == 0) {
			selection.clearSelection();
		}

		while (cursor.isValid()) {

			node = cursor.next();

			// Ctrl or Alt toggles each matching object, so an object hit twice in one walk ends as
			// it began. Otherwise every match is set selected.
			if (node.object != null && clazz.isInstance(node.object)
					&& node.index >= 0) {
				// select (or deselect) node
				if ((modifiers & InputEvent.CTRL_DOWN_MASK) == 0
						&& (modifiers & InputEvent.ALT_DOWN_MASK) == 0)
					selection.setSelected(node.object, true);
				else
					selection.setSelected(node.object, !selection
							.isSelected(node.object));
			}

		}
		selection.endUpdate();

	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	public boolean isIntersectTest() {
		return intersectTest;
	}

	public void setIntersectTest(boolean intersectTest) {
		this.intersectTest = intersectTest;
	}

	public DrawRectanglePattern getDrag() {
		return drag;
	}

	public void setDrag(DrawRectanglePattern drag) {
		this.drag = drag;
	}

}
