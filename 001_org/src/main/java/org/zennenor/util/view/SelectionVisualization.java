package org.zennenor.util.view;

import java.util.Iterator;

import org.zennenor.util.selection.SelectionModel;

/**
 * Highlights the selection. visit expects a SelectionModel and draws each selected item with
 * itemVisualization.
 */
public class SelectionVisualization
	extends DefaultVisualization {

	private Visualization itemVisualization;

	public SelectionVisualization() {
	}

	public SelectionVisualization(Visualization itemVisualization) {
		this.itemVisualization = itemVisualization;
	}

	/**
	 * Relies on super.equals to reject other types before the cast. itemVisualization may be null
	 * here.
	 */
	public boolean equals(Object model) {
		if (!super.equals(model)) {
			return false;
		}
		SelectionVisualization v2 = (SelectionVisualization) model;
		if (itemVisualization == null
			? v2.itemVisualization == null
			: itemVisualization.equals(v2.itemVisualization)) {
			return true;
		}
		return false;
	}

	public void visit(ViewVisitor visitor, Object object) {

		// Allow a selectionvisitor to highlight selected objects
		SelectionModel selectionModel = (SelectionModel) object;
		// Nothing is visited for a null or empty selection. The "selection" data is added even
		// when the visitor declines to enter.
		if (selectionModel
			!= null
			&& selectionModel.getSelectedCount() != 0) {
			if (visitor.shouldVisit("selection")) {

				// goes down the hierarchy as any other bean
				if (visitor
					.enterChild(
						selectionModel.getSelectedItems(),
						selectionModel.getSelectedCount(),
						false)) {
					int i = 0;
					// dispatches each selected item to the item visualization
					for (Iterator it = selectionModel.getSelectedItems().iterator();
						it.hasNext();
						i++) {
						Object item = it.next();
						if (visitor.enterIndexed(item, i, false)) {
							itemVisualization.visit(visitor, item);
							visitor.leaveIndexed(item, i);
						}
					}
					visitor.finishObject(selectionModel);
				}
				visitor.addData("selection");
			}
		}

	}

	/**
	 * Gets the itemVizualization.
	 * @return Returns the itemVizualization.
	 * @uml.property name="itemVizualization"
	 */
	public Visualization getItemVizualization() {
		return itemVisualization;
	}

	/**
	 * Sets the itemVizualization.
	 * @param itemVizualization The itemVizualization to set.
	 * @uml.property name="itemVizualization"
	 */
	public void setItemVizualization(Visualization itemVizualization) {
		this.itemVisualization = itemVizualization;
	}
}
