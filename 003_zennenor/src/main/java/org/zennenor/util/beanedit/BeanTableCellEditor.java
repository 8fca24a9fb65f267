/*
 * Serves as both the renderer and the editor for bean table cells. A cell holding an EditNode is
 * drawn and edited with the node's own component, or a blank opaque label, and gets a background
 * chosen by the node's depth. Any other value goes to the wrapped default renderer and is styled
 * as depth 0. Editing returns the edited node itself as the cell value.
 */
package org.zennenor.util.beanedit;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Cell editor and renderer for the cells of a bean table.
 * Edit nodes are shown with their own component and a background
 * that depends on their depth; other values use the default renderer.
 */
final class BeanTableCellEditor extends AbstractCellEditor implements TableCellEditor,
        TableCellRenderer
{
    /**
     * Wrapped renderer for values that are not EditNodes. The constructor does not check it for
     * null.
     */
    private TableCellRenderer defaultRenderer;

    /**
     * Set each time editing starts and handed back unchanged by getCellEditorValue.
     */
    private EditNode editingNode = null;
    
    public BeanTableCellEditor(TableCellRenderer r)
    {
        defaultRenderer = r;
    }

    /**
     * Background comes from the depth, while foreground and font always follow the table, so every
     * cell in a row block matches the table's text style.
     */
    private static void applyCellStyle(Component c, JTable table, int depth)
    {
        c.setBackground(DepthColors.background(depth));
        c.setForeground(table.getForeground());
        c.setFont(table.getFont());
    }

    /**
     * The label fallback is opaque, so the depth background is painted even when the node has no
     * editor component.
     */
    private Component nodeComponent(EditNode node, JTable table)
    {
        Component component = node.getEditorComponent();
        if (component == null)
        {
            JLabel label = new JLabel();
            label.setOpaque(true);
            component = label;
        }
        if (component != null)
        {
            applyCellStyle(component, table, node.getDepth());
        }
        return component;
    }

    public final Component getTableCellRendererComponent(JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         boolean hasFocus,
                                                         int row, int column)
    {
        Component component = null;
        if (value instanceof EditNode)
        {
            return nodeComponent((EditNode) value, table);
        } else
        {
            // The selection and focus flags reach only the default renderer, and applyCellStyle
            // below replaces whatever background it chose.
            component = defaultRenderer.getTableCellRendererComponent
                (table, value, isSelected, hasFocus, row, column);
            if (component == null)
            {
                JLabel label = new JLabel(value == null ? "" : value.toString());
                component = label;
            }
            applyCellStyle(component, table, 0);
            return component;
        }
    }

    public final Component getTableCellEditorComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       int row, int column)
    {
        // Any non-EditNode value throws ClassCastException here, so only node cells may be
        // editable.
        editingNode = (EditNode) value;
        return nodeComponent(editingNode, table);
    }

    public final Object getCellEditorValue()
    {
        // The edited node is the value, so the table gets the same node object back rather than a
        // new value.
        return editingNode;
    }
}
