/*
 * A two-column table model over a bean's property tree. setModel wraps the bean in a BeanNode and
 * flattens its properties depth-first into rows, each child placed right after its parent, so row
 * order follows tree order. Column 0 shows the property name indented by depth, and column 1 holds
 * the row node itself for the cell editor. The stored editor context is what the rows reach
 * through NodeOwner.
 */
package org.zennenor.util.beanedit;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.EditorContext;
import org.zennenor.util.Preferences;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.gadget.tablelisteners.TableDataModel;

/**
 * A table of the properties of a bean, nested properties indented below their bean.
 */
public class BeanModel extends TableDataModel implements NodeOwner {
    private BeanNode rootNode;
    /**
     * The rows in display order; every call to setModel rebuilds them from scratch.
     */
    private List rows = new ArrayList();
    private EditorContext context;

    public BeanModel(Object bean) {
        setModel(bean);
    }

    public BeanModel(Preferences preferences) {
        this((Object) preferences);
    }

    public void setPreferences(Preferences preferences) {
        setModel(preferences);
    }

    public void setModel(Object bean) {
        // A null bean gives an empty table instead of an error.
        rootNode = bean == null ? null : BeanNode.wrap(bean);
        rows.clear();
        if (rootNode != null) {
            addRows(rootNode, null, 0);
        }
        // This fires even for a null bean, so views drop the rows of the previous bean.
        fireTableDataChanged();
    }

    public final BeanNode getRootNode() {
        return rootNode;
    }

    private void addRows(BeanNode node, EditNode parent, int depth) {
        // The depth test stops the descent at depth 3, four levels in all, which bounds the
        // recursion even if the property graph refers back to itself.
        for (int i = 0; i < node.getChildCount() && depth < 4; i++) {
            BeanNode child = node.getChild(i);
            if (child == null) {
                continue;
            }
            // A property whose value is a Macro gets a MacroBean row; every other property gets a
            // plain EditNode.
            EditNode row = child.getBean() instanceof Macro ? new MacroBean(this, child, parent, depth) : new EditNode(this, child, parent, depth);
            rows.add(row);
            // An indexed property gets one row, but its elements are not expanded.
            if (!child.isIndexed()) {
                addRows(child, row, depth + 1);
            }
        }
    }

    public void setContext(EditorContext context) {
        this.context = context;
    }

    public EditorContext getContext() {
        return context;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        EditNode node = (EditNode) rows.get(row);
        if (column == 0) {
            StringBuffer indent = new StringBuffer();
            // Each level adds three spaces, e.g. a row at depth 2 shows six spaces before its
            // name.
            for (int i = 0; i < node.getDepth(); i++) {
                indent.append("   ");
            }
            return indent + node.toString();
        }
        return node;
    }

    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    public void setValueAt(Object value, int row, int column) {
    }
}
