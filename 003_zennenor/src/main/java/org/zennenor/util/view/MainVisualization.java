package org.zennenor.util.view;

import java.util.HashSet;
import java.util.List;

import org.zennenor.util.beans.DeepPropertyChangeEvent;

/**
 * General visualization for lists. This visualization renders an optional
 * background and a list, with the background painted first.
 */
public abstract class MainVisualization extends DefaultVisualization {
	/*------------------------------------------------------- Fields ------------------------------------------------------*/

	// the background visual stuff, or null
	private Visualization background;

	// the list visualization
	private Visualization listVisualization;

	// the items hidden from the visualization, or null
	private HashSet filterSet = null;

	/*----------------------------------------------------- Constructor ---------------------------------------------------*/

	/**
	 * Default constructor - for inspection only
	 */
	public MainVisualization() {
	}

	/**
	 * Creates a list visualization with the given list and background
	 * visualzations. If the background visualization is set to be null then no
	 * background is painted.
	 * 
	 * @param listVisualization
	 *            the visualization for items in the list
	 * @param background
	 *            the background visualization. null means don't paint background
	 */
	public MainVisualization(Visualization listVisualization, Visualization background) {
		this.background = background;
		this.listVisualization = listVisualization;
	}

	/**
	 * Gets whether a list visualization and its background are equal to this
	 * one's
	 */
	public boolean equals(Object rhs) {
		// The cast below relies on super.equals having already rejected objects of other types.
		if (!super.equals(rhs)) {
			return false;
		}

		MainVisualization right = (MainVisualization) rhs;
		if (background == null ? right.background != null : !background.equals(right.background)) {
			return false;
		}

		if (listVisualization == null ? right.listVisualization != null : !listVisualization.equals(right.listVisualization)) {
			return false;
		}

		return true;
	}

	/*------------------ To override -----------------------*/

	/**
	 * Returns the list of items that we need to iterate through in order to
	 * display them.
	 */
	protected abstract List getItems(Object object);

	/*---------------------------------------------------- Listener Handling -----------------------------------------------*/

	/**
	 * Sets the items to hide from the visualization, or null to show all.
	 */
	public void setFilter(HashSet filterSet) {
		this.filterSet = filterSet;
	}

	public HashSet filter() {
		return filterSet;
	}

	public boolean isVisible(Object item) {

		// A null filter shows every item; any item contained in the set is hidden.
		if (filterSet == null) {
			return true;
		}
		if (filterSet.contains(item)) {
			return false;
		}

		return true;
	}

	/*-------------------------------------------------- Drawing Method -------------------------------------------------*/

	/**
	 * Paints the visualization using the given painter.
	 * 
	 * @param painter
	 *            the painter used to paint
	 * @param object
	 *            the object being painted
	 */
	public void visit(Painter painter, Object object) {
		// paint the painter with the background first
		if (background != null && painter.acceptNode("background")) {
			// The background is painted before the list so that items draw over it. addData is
			// called only when the group was painted.
			background.visit(painter, object);
			painter.addData("background");
		}

		List list;
		// With no item list, only the background is painted.
		if ((list = getItems(object)) == null) {
			return;
		}

		// If the painter declines the list, no item is visited and exitNode is not called.
		if (painter.enterChild(list, list.size(), false)) {
			// visit the actual list
			for (int i = 0; i < list.size(); i++) {
				// The index is the position in the full list, so hidden items leave gaps in the
				// indices passed to the painter.
				Object o = list.get(i);
				// we may have some items that we want to hide from visualization.
				if (!isVisible(o)) {
					continue;
				}
				// leaveChild is paired only with an accepted enterChildAt.
				if (painter.enterChildAt(o, i, false)) {

					listVisualization.visit(painter, o);
					painter.leaveChild(o, i);
				}

			}

			painter.exitNode(list);
		}
	}

	/*---------------------------------------------------- Event Handling -------------------------------------------------*/

	/**
	 * Notifies the visualization of model changes. The change is passed on to
	 * the background and list visualizations and the filter is updated.
	 * 
	 * @param event
	 *            a deep property change event describing the model change
	 */
	public void modelChanged(DeepPropertyChangeEvent event) {

		// The change is passed to the child visualizations before the filter is touched.
		super.modelChanged(event);
		if (background != null) {
			background.modelChanged(event);
		}
		if (listVisualization != null) {
			listVisualization.modelChanged(event);
		}

		// if the whole model changed, clear the filter
		if (event == null && filterSet != null) {
			// A null event counts as a whole model change. The set is emptied but the same
			// instance is kept, so callers holding filter() see it empty.
			filterSet.clear();
			return;
		}

		// drop the changed item from the filter
		if (event != null && (event.getType() == 3 || event.getType() == 1)
				&& filterSet != null) {
			// For these event types the old value is removed from the set, so it is no longer
			// hidden.
			filterSet.remove(event.getOldValue());
		}
	}

	/**
	 * Gets the background visualization or null if there is none.
	 */
	public Visualization getBackground() {
		return background;
	}

	/**
	 * Sets the background visualization or null to clear it.
	 */
	public void setBackground(Visualization background) {
		this.background = background;
	}

	/**
	 * Gets the list visualization
	 */
	public Visualization getListVisualization() {
		return listVisualization;
	}

	/**
	 * Sets the list visualization
	 */
	public void setListVisualization(Visualization listVisualization) {
		this.listVisualization = listVisualization;
	}

}
