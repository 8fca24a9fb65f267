/*
 * Rebuilds the tree's selected paths from the rows selected in the inherited list selection model,
 * mapping rows to paths through the owner's tree. The updatingListSelectionModel flag stops
 * resetRowSelection and the row listener from re-entering each other.
 */
package org.zennenor.util.gadget.tree;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Tree selection model that follows the selected rows of the table, so tree and table select
 * the same node.
 */
public class TreeTableSelectionModel extends DefaultTreeSelectionModel {
	private PropertySheetBase owner;
	/**
	 * Set while one direction of the sync runs.
	 */
	private boolean updatingListSelectionModel;

	public TreeTableSelectionModel(PropertySheetBase owner) {
		this.owner = owner;
		getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateSelectedPathsFromSelectedRows();
			}
		});
	}

	public ListSelectionModel getListSelectionModel() {
		return listSelectionModel;
	}

	public void resetRowSelection() {
		if (!updatingListSelectionModel) {
			updatingListSelectionModel = true;
			try {
				super.resetRowSelection();
			} finally {
				updatingListSelectionModel = false;
			}
		}
	}

	protected void updateSelectedPathsFromSelectedRows() {
		if (!updatingListSelectionModel) {
			updatingListSelectionModel = true;
			try {
				// Selected rows lie between min and max, both -1 when none; rows 2 and 4 selected
				// scan 2 to 4 and add paths for 2 and 4.
				int min = listSelectionModel.getMinSelectionIndex();
				int max = listSelectionModel.getMaxSelectionIndex();
				clearSelection();
				if (min != -1 && max != -1) {
					for (int counter = min; counter <= max; counter++) {
						if (listSelectionModel.isSelectedIndex(counter)) {
							TreePath selPath = owner.getTree().getPathForRow(counter);
							// Rows the tree has no path for are skipped.
							if (selPath != null)
								addSelectionPath(selPath);
						}
					}
				}
			} finally {
				updatingListSelectionModel = false;
			}
		}
	}
}
