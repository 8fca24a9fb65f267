/*
 * Builds a table whose tree column is painted by one JTree that is also the renderer, and keeps
 * the tree's rows and the table's rows in step. The tree is created first, the table's model is an
 * adapter that turns tree rows into table rows, and a single selection wrapper serves as the
 * tree's selection model and, through its list selection model, as the table's. Row heights are
 * kept equal in both directions. Mouse events on the tree column are passed to the tree instead of
 * starting an edit.
 */
package org.zennenor.util.gadget.treetable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table whose tree column is drawn by a JTree, one row of the tree per row of the table; the
 * two share one selection.
 */
public class JTreeTable extends JTable {
	protected TreeTableCellRenderer tree;

	public JTreeTable(TreeTableModel treeTableModel) {
		super();
		// The tree must exist before the adapter and the selection wrapper, which both use it.
		tree = new TreeTableCellRenderer(treeTableModel);
		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));
		// One object holds both selections, so a row selected in the table is the same row
		// selected in the tree.
		ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
		tree.setSelectionModel(selectionWrapper);
		setSelectionModel(selectionWrapper.getListSelectionModel());
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		// A tree row height below 1 means the tree sizes rows itself; the table then sets 18,
		// which also reaches the tree through setRowHeight.
		if (tree.getRowHeight() < 1)
			setRowHeight(18);
	}

	/** The tree column is never edited as a cell: it takes the mouse itself. */
	public int getEditingRow() {
		// Reports no editing row for the tree column, so the table keeps painting that cell with
		// the renderer.
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		// Checks for null because JTable's constructor can call this before the tree exists; the
		// inequality check stops the two setters from calling each other forever.
		if (tree != null && tree.getRowHeight() != rowHeight)
			tree.setRowHeight(getRowHeight());
	}

	public JTree getTree() {
		return tree;
	}

	/** The tree, painted one row at a time as the renderer of the tree column. */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
		protected int visibleRow;

		public TreeTableCellRenderer(TreeModel model) {
			super(model);
		}

		public void setRowHeight(int rowHeight) {
			// Heights of 0 or less are ignored, so the table never gets a non-positive row height
			// from here.
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this.getRowHeight() != rowHeight)
					JTreeTable.this.setRowHeight(getRowHeight());
			}
		}

		public void setBounds(int x, int y, int w, int h) {
			// The renderer always covers the full height of the table from y 0, so the whole tree
			// is laid out as one piece.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			// Shifts the tree up so only the row being rendered falls inside the cell: row 3 at
			// height 18 moves it up 54 pixels.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			// Remembered for paint, which is called right after the table takes this component.
			visibleRow = row;
			return this;
		}
	}

	/** Passes the mouse events of the tree column on to the tree. */
	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
			return tree;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				// Searches from the last column and stops at the first one whose class is
				// TreeTableModel.
				for (int col = getColumnCount() - 1; col >= 0; col--) {
					if (getColumnClass(col) == TreeTableModel.class) {
						MouseEvent me = (MouseEvent)e;
						// The x position is moved from table to tree coordinates by subtracting
						// the column's left edge; y is kept because the tree starts at the table's
						// top.
						tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(),
								me.getX() - getCellRect(0, col, true).x, me.getY(), me.getClickCount(),
								me.isPopupTrigger()));
						break;
					}
				}
			}
			// Never starts an edit; the event has already been passed to the tree.
			return false;
		}

		public Object getCellEditorValue() {
			return null;
		}
	}

	/** The tree's selection, kept in step with the table's list selection. */
	public class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
		/**
		 * Set while one selection is being copied into the other, so the listener that would copy
		 * it back does nothing.
		 */
		protected boolean updatingListSelectionModel;

		public ListToTreeSelectionModelWrapper() {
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
					// The superclass brings the list selection in line with the tree paths; the
					// flag keeps that change from coming back through
					// updateSelectedPathsFromSelectedRows.
					super.resetRowSelection();
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}

		protected void updateSelectedPathsFromSelectedRows() {
			if (updatingListSelectionModel) return;
			updatingListSelectionModel = true;
			try {
				// Clears the tree selection and adds the path of each selected row between the
				// lowest and highest selected index; rows with no path are skipped.
				int min = listSelectionModel.getMinSelectionIndex(), max = listSelectionModel.getMaxSelectionIndex();
				clearSelection();
				if (min != -1 && max != -1)
					for (int i = min; i <= max; i++)
						if (listSelectionModel.isSelectedIndex(i)) {
							TreePath p = tree.getPathForRow(i);
							if (p != null) addSelectionPath(p);
						}
			} finally {
				updatingListSelectionModel = false;
			}
		}
	}
}
