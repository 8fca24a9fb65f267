/*
 * Forwards each of the four tree model notifications (changes, insertions, removals and structure
 * changes) to the model's treeChanged method. The event itself is ignored, so the model learns
 * only that the tree changed, not where.
 */
package org.zennenor.util.gadget.tablelisteners;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

final class TreeChangeForwarder implements TreeModelListener {
    private final TableDataModel model;

    TreeChangeForwarder(TableDataModel model) {
        this.model = model;
    }

    public final void treeNodesChanged(TreeModelEvent event) {
        this.model.treeChanged();
    }

    public final void treeNodesInserted(TreeModelEvent event) {
        this.model.treeChanged();
    }

    public final void treeNodesRemoved(TreeModelEvent event) {
        this.model.treeChanged();
    }

    public final void treeStructureChanged(TreeModelEvent event) {
        this.model.treeChanged();
    }
}
