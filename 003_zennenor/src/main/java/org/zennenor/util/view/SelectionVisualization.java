package org.zennenor.util.view;

import org.zennenor.util.selection.BeanSelection;

/**
 * Selection visualization. This visualization renders the selected items of a
 * selection using an item visualization.
 * 
 * @see org.zennenor.util.view.Painter
 */
public class SelectionVisualization extends DefaultVisualization {

	/*------------------------------------------------------- Fields -----------------------------------------------------*/

	// the item visualization to be used with render selected items
	private Visualization itemVisualization;

	/*---------------------------------------------------- Constructor ---------------------------------------------------*/

	/**
	 * Default constructor - for inspection only.
	 */
	public SelectionVisualization() {
	}

	/**
	 * Creates a visualization that paints a selection using the given
	 * visualization for each selected item.
	 * 
	 * @param itemVisualization
	 *            the representation of the items in the selected list
	 */
	public SelectionVisualization(Visualization itemVisualization) {
		this.itemVisualization = itemVisualization;
	}

	/**
	 * Gets whether this object is equal to the given one.
	 */
	public boolean equals(Object rhs) {
		// The cast below relies on super.equals having already rejected objects of other types.
		if (!super.equals(rhs)) {
			return false;
		}

		Visualization other = ((SelectionVisualization) rhs).itemVisualization;
		return this.itemVisualization == null ? other == null : this.itemVisualization.equals(other);
	}

	/*-------------------------------------------------- Implementation --------------------------------------------------*/

	/**
	 * Visits the the selection and paints the items by visiting the item
	 * visualization for each selected item.
	 */
	public void visit(Painter painter, Object item) {
		// Casting null is allowed, so a null item reaches the check below. Any object that is not
		// a BeanSelection throws here.
		BeanSelection selection = (BeanSelection) item;

		// there is no point in showing an empty selection
		if (item == null || selection.getSelectedCount() == 0) {
			// An empty selection paints nothing, not even the selection group.
			return;
		}

		// visualize the selection by iteration over the items.
		if (painter.acceptNode("selection")) {
			if (painter.enterChild(selection.getSelectedItems(), selection.getSelectedCount(), false)) {
				// The index counts every selected item, including those the painter declines, so
				// indices match each item's position in the selection.
				int itemIndex = 0;
				for (Object of : selection.getSelectedItems()) {
					if (painter.enterChildAt(of, itemIndex, false)) {
						itemVisualization.visit(painter, of);
						painter.leaveChild(of, itemIndex);
					}
					itemIndex++;
				}
				painter.exitNode(selection);
			}
			// The group is ended whenever it was begun, even if the painter declined the list.
			painter.addData("selection");
		}
	}

	/**
	 * Gets the visualization to be used to paint items in the selection.
	 */
	public Visualization getItemVizualization() {
		return itemVisualization;
	}

	/**
	 * Sets the visualization to be used to paint items in the selection.
	 */
	public void setItemVizualization(Visualization itemVisualization) {
		this.itemVisualization = itemVisualization;
	}

}
