/*
 * Draws the selected items of a BeanSelectionModel inside a selection layer, each through one item
 * visualization. Nothing is drawn for a null model or an empty selection.
 */
package org.zennenor.util.view;

import org.zennenor.util.selection.BeanSelectionModel;

/**
 * Visualization that draws a collection using a visualization
 */
public class SelectionVisualization extends Visualization {

    private Visualization itemVisualization;

    public SelectionVisualization() {
    }

    public SelectionVisualization(Visualization itemVisualization) {
        this.itemVisualization = itemVisualization;
    }

    /**
     * Item visualizations must match, with two nulls counting as equal.
     */
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        SelectionVisualization other = (SelectionVisualization) obj;
        if (itemVisualization == null ? other.itemVisualization != null : !itemVisualization.equals(other.itemVisualization)) {
            return false;
        }
        return true;
    }

    public void visit(Painter g, Object model) {
        BeanSelectionModel selectionModel;
        // A non-null model must be a BeanSelectionModel, otherwise the cast throws.
        if (model == null || (selectionModel = (BeanSelectionModel) model).getSelectionCount() == 0) {
            return;
        }

        if (g.beginLayer("selection")) {
            //draw selection
            if (g.beginList(selectionModel.getSelectedItems(), selectionModel.getSelectionCount(), false)) {
                // Counts every selected item, including those whose beginItem returned false, so
                // the third item always gets index 2.
                int i = 0;
                for (Object item : selectionModel.getSelectedItems()) {
                    if (g.beginItem(item, i, false)) {
                        // itemVisualization must be set once any item is drawn.
                        itemVisualization.visit(g, item);
                        g.endItem(item, i);
                    }
                    i++;
                }
                g.endList(selectionModel);
            }
            g.endLayer("selection");
        }
    }

    public Visualization getItemVizualization() {
        return itemVisualization;
    }

    public void setItemVizualization(Visualization itemVisualization) {
        this.itemVisualization = itemVisualization;
    }
}
