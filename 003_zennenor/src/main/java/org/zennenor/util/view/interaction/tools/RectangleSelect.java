package org.zennenor.util.view.interaction.tools;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.GraphicCursor;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.DragTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;
import org.zennenor.util.selection.Selection;

/**
 * Select multiple objects by a selection rectangle
 * <P>
 * Dragging the mouse draws
 * a rectangle that defines which objects are selected.
 * Holding down the <B>shift</B> key adds the surrounded objects to the
 * current selection
 * </P>
 * <P>The intersectTest property holds whether to test for intersection
 * rather than for enclosing</P>
 */
public class RectangleSelect extends GraphicState {

	// the drag state, which handles dragging and drawing the rectangle
	private DrawRectanglePattern drag = null;

	// flag whether to test for enclosing or only for intersecting
	private boolean intersectTest = false;

	/**
	 * constructor
	 */
	public RectangleSelect() {
		this("RectangleSelect");
	}

	/**
	 * constructor
	 */
	public RectangleSelect(String name) {
		this(name, MouseEvent.BUTTON1, 65535, true);
	}

	/**
	 * constructor
	 */
	public RectangleSelect(String name, boolean intersectTest) {
		this(name, MouseEvent.BUTTON1, 65535, intersectTest);
	}

	/**
	 * constructor
	 */
	public RectangleSelect(String name, int button) {
		this(name, button, 65535, true);
	}

	/**
	 * constructor
	 */
	public RectangleSelect(String name, int button, boolean intersectTest) {
		this(name, button, 65535, intersectTest);
	}

	/**
	 * constructor
	 */
	public RectangleSelect(String name,
												 int button,
												 int modifiers,
												 boolean intersectTest) {
		super(name);

		this.intersectTest = intersectTest;

		// The anonymous pattern forwards to this instance, so overriding rectangleDrawn here
		// changes what a drag does.
		drag = new DrawRectanglePattern("drag") {
			protected void rectangleDrawn(Rectangle2D rectangle, int modifiers) {
				RectangleSelect.this.rectangleDrawn(rectangle, modifiers);
			}
		};

		add(drag);
		// The release of this button ends the drag, and that release supplies the modifiers
		// rectangleDrawn receives.
		add(new DragTrigger(button, modifiers, drag));
		add(new ReleaseTrigger(button, Transition.ANY));
	}

	/**
	 * handles an enclosed rectangle
	 *
	 * @param rectangle the rectangle
	 * @param modifiers modifiers pressed during the rectangle drag (e.g. Control to toggle selection)
	 */
	public void rectangleDrawn(Rectangle2D rectangle, int modifiers) {

		// Does nothing without a rectangle or a selection. The view must be a BeanView or the cast
		// throws.
		if(rectangle != null && ((BeanView) getView()).getSelection() != null) {

			Selection selection = ((BeanView) getView()).getSelection();
			if(selection == null) return;

			// Collects shapes under the rectangle, leaving out the background, selection and
			// foreground layers.
			OtherLayerFilter filter = new OtherLayerFilter(this);
			filter.begin(getView(), rectangle);

			GraphicCursor cursor = new GraphicCursor(filter.getCurrentNode());

			Class itemClass = selection.getItemClass();
			// Without an item class nothing can match, so this returns before beginUpdate and the
			// selection stays unchanged.
			if(itemClass == null) return;

			selection.beginUpdate();

			// clear only if shift, control and alt are up
			if((modifiers & (InputEvent.SHIFT_DOWN_MASK + InputEvent.CTRL_DOWN_MASK + InputEvent.ALT_DOWN_MASK)) == 0) {
				selection.clearSelection();
			}

			// while there is something of interest
			while(cursor.hasPath()) {
				// get the next node
				GraphicNode graphicNode = cursor.advance();
				// Items of other classes and nodes with a negative index leave the selection
				// untouched.
				if(graphicNode.item == null || !itemClass.isInstance(graphicNode.item)) {
					// skip items which the selection is not interested in
					continue;
				}
				else if(graphicNode.index >= 0) {
						// control or alt toggles the item, otherwise it is selected
						if((modifiers & InputEvent.CTRL_DOWN_MASK) != 0 || ((modifiers & InputEvent.ALT_DOWN_MASK) != 0)) {
							// Control or Alt flips each hit item, so a second Control drag over
							// the same items restores the selection.
							selection.setSelected(graphicNode.item, ! selection.isSelected(graphicNode.item));
						}
						else {
							// Shift alone adds without clearing. With no modifier the selection
							// was cleared above, so only the found items stay selected.
							selection.setSelected(graphicNode.item, true);
						}
				}
			}
			selection.endUpdate();
		}
	}
	/**
	 * @return the cursor
	 **/
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	/**
	 * @return the current rectangle intersect test property
	 */
	public boolean isIntersectTest() {
		return intersectTest;
	}

	/**
	 * setIntersectTest
	 */
	public void setIntersectTest(boolean intersectTest) {
		this.intersectTest = intersectTest;
	}

	/**
	 * @return the drag
	 */
	public DrawRectanglePattern getDrag() {
		return drag;
	}

	/**
	 * set the drag
	 */
	public void setDrag(DrawRectanglePattern drag) {
		this.drag = drag;
	}
}
