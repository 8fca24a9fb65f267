/*
 * Serves as both renderer and editor for value cells: a BeanNode is shown by its own component, or
 * by an empty opaque label when it has none, with the background shaded by the node's level. Other
 * values go to the wrapped renderer and get level 0 shading. As an editor it keeps the node it was
 * given and returns that same node as the editor value.
 */
package org.zennenor.util.beanedit;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A TableCellRenderer that renders also on the editor.
 * Using this resources, you can customize the behavior
 * of the Render on both rendering mode and editing mode.
 */
final class CellRendererEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

	public CellRendererEditor(TableCellRenderer delegate0) {
		delegate = delegate0;
	}

	private static void styleComponent(Component component, JTable table, int level) {

		component.setBackground(BeanTreeCustomizer.grayColor(level));
		component.setForeground(table.getForeground());
		component.setFont(table.getFont());
	}

	private Component renderNode(BeanNode node, JTable table) {
	
		Component ret = node.getComponent();
	
		if (ret == null) {
			// The label is made opaque so the level background set below is actually painted.
			ret = new JLabel();
			((JLabel) ret).setOpaque(true);
		}
	
		if (ret != null)
			styleComponent(ret, table, node.getLevel());
	
		return ret;
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		if (!(value instanceof BeanNode)) {

			Component ret = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Falls back to a label showing the value's text, or an empty label for null, when the
			// delegate gives no component.
			if (ret == null)
				ret = new JLabel(value == null ? "" : value.toString());

			styleComponent(ret, table, 0);
			return ret;
		}

		return renderNode((BeanNode) value, table);
	}

	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The value must be a BeanNode here; it is held until getCellEditorValue is asked for it.
		node = (BeanNode) value;
		return renderNode(node, table);
	}

	public final Object getCellEditorValue() {
		return node;
	}

	private TableCellRenderer delegate;
	private BeanNode node = null;
}
