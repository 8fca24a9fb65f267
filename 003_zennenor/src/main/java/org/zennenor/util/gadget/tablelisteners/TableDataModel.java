package org.zennenor.util.gadget.tablelisteners;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A table model over a tree: a change of the tree refreshes the table later, on the event thread.
 */
public abstract class TableDataModel extends AbstractTableModel {
    public void treeChanged() {
        SwingUtilities.invokeLater(new TableRefreshTask(this));
    }
}
