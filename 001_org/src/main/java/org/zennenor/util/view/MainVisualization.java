package org.zennenor.util.view;

import java.util.HashSet;
import java.util.List;

import org.zennenor.util.beans.TreePathEvent;

/**
 * Visualization made of an optional background plus a list of items, each drawn by
 * listVisualization unless the filter hides it.
 */
public abstract class MainVisualization
	extends DefaultVisualization {

	private Visualization background;
	private Visualization listVisualization;

	private HashSet filter = null;

	public MainVisualization() {
	}

	public MainVisualization(
		Visualization listVisualization,
		Visualization background) {

		this.background = background;
		this.listVisualization = listVisualization;

	}

	/**
	 * Relies on super.equals to reject other types before the cast. Either part may be null, and
	 * two null parts compare as equal.
	 */
	public boolean equals(Object model) {
		if (!super.equals(model)) {
			return false;
		} else {
			MainVisualization v2 = (MainVisualization) model;
			if ((background == null ? v2.background == null : background.equals(v2.background))
				&& (listVisualization == null ? v2.listVisualization == null
					: listVisualization.equals(v2.listVisualization))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the list of items that must be visited
	 * */
	protected abstract List itemsOf(Object owner);

	/**
	 * Sets the filter. Filtered objects are not visited.
	 */
	public void setFilter(HashSet filter) {
		this.filter = filter;
	}

	/**
	 * Retrieves the filter
	 * @return the filter, or null
	 */
	public HashSet filter() {
		return filter;
	}

	/**
	 * Visitors use this method to know whether they should visit
	 * a child or not
	 * */
	public boolean isVisible(Object instance) {
		// A null filter shows everything.
		if (filter == null || !filter.contains(instance)) {
			return true;
		}
		return false;
	}

	/**
	 * The background is visited before the list. The index passed to enterIndexed is the position
	 * in the full list, so filtered items leave gaps, e.g. hiding item 1 of 3 visits indices 0 and
	 * 2.
	 */
	public void visit(ViewVisitor visitor, Object object) {

		if (background != null && visitor.shouldVisit("background")) {
			background.visit(visitor, object);
			visitor.addData("background");
		}

		//gets the list of items to visit
		List list = itemsOf(object);
		if (list != null) {
			// finishObject is called only when the visitor accepts entering the list.
			if (visitor.enterChild(list, list.size(), false)) {
				for (int i = 0; i < list.size(); i++) {
					Object instance = list.get(i);
					if (isVisible(instance)) {
						if (visitor.enterIndexed(instance, i, false)) {
							listVisualization.visit(visitor, instance);
							visitor.leaveIndexed(instance, i);
						}
					}
				}
				visitor.finishObject(list);
			}
		}
	}

	/**
	 * Forwards the change to both parts. A null change empties the filter, and kinds 1 and 3 drop
	 * the old value from it.
	 */
	public void modelChanged(TreePathEvent change){
		super.modelChanged(change);
		if (background != null) {
			background.modelChanged(change);
		}
		if (listVisualization != null) {
			listVisualization.modelChanged(change);
		}

		if(change == null && filter != null){
			filter.clear();
		} else if(change != null
				&& (change.kind == 3 || change.kind == 1)
				&& filter != null){
			filter.remove(change.oldValue);
		}

	}

	/**
	 * Gets the background.
	 * @return Returns the background.
	 * @uml.property name="background"
	 */
	public Visualization getBackground() {
		return background;
	}

	/**
	 * Sets the background.
	 * @param background The background to set.
	 * @uml.property name="background"
	 */
	public void setBackground(Visualization background) {
		this.background = background;
	}

	/**
	 * Gets the listVisualization.
	 * @return Returns the listVisualization.
	 * @uml.property name="listVisualization"
	 */
	public Visualization getListVisualization() {
		return listVisualization;
	}

	/**
	 * Sets the listVisualization.
	 * @param listVisualization The listVisualization to set.
	 * @uml.property name="listVisualization"
	 */
	public void setListVisualization(Visualization listVisualization) {
		this.listVisualization = listVisualization;
	}
}
