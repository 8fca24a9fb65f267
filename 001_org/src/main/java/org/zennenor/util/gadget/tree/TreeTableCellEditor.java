/*
 * Lets the tree column of a PropertySheetBase react to clicks: isCellEditable forwards mouse
 * events to the tree and always answers false, so the table never starts an edit there.
 */
package org.zennenor.util.gadget.tree;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor of the tree column: never edits, but passes mouse presses on to the tree so that nodes
 * open and close.
 */
public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	private PropertySheetBase owner;

	public TreeTableCellEditor(PropertySheetBase owner) {
		this.owner = owner;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return owner.getTree();
	}

	public Object getCellEditorValue() {
		return null;
	}

	public boolean isCellEditable(EventObject e) {
		if (e instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) e;
			for (int counter = owner.getColumnCount() - 1; counter >= 0; counter--) {
				if (owner.getColumnClass(counter) == TreeTableModel.class) {
					// The x is shifted by the left edge of the tree column so it lands in tree
					// coordinates; y is kept because the tree's rows line up with the table's.
					MouseEvent newME = new MouseEvent(owner.getTree(), me.getID(), me.getWhen(),
							me.getModifiers(), me.getX() - owner.getCellRect(0, counter, true).x, me.getY(),
							me.getClickCount(), me.isPopupTrigger());
					owner.getTree().dispatchEvent(newME);
					break;
				}
			}
		}
		return false;
	}
}
