/*
 * Shows a BeanTreeTableModel of BeanNode rows as an editable Swing tree table. The constructor
 * installs NodeCellRenderer as the tree column's renderer and as the table adapter's tree, limits
 * selection to one row, and routes BeanNode cells through a CellRendererEditor. It also listens to
 * both model and expansion events. Rows flagged as expanded are opened by queuing ScrollToNodeTask
 * on the event thread, at construction, in setObject and whenever model events or user expansion
 * reveal new rows.
 */
package org.zennenor.util.beanedit;

import java.awt.Color;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.gadget.tree.PropertySheetBase;
import org.zennenor.util.gadget.tree.TreeTableCellEditor;
import org.zennenor.util.gadget.tree.TreeTableModel;
import org.zennenor.util.gadget.tree.TreeTableModelAdapter;
import org.zennenor.util.gadget.tree.TreeTableSelectionModel;

public final class BeanTreeCustomizer extends PropertySheetBase implements Customizer, TreeExpansionListener, TreeModelListener
{

    /**
     * Lazily filled cache of the 16 gray shades returned by grayColor.
     */
    private static Color[] palette;

    public static Color background = new Color(1.0f, 0.90f, 0.80f);

    /**
     * Levels wrap modulo 16, with index 0 white and 15 black; level 17 gives index 1, a gray of
     * 14/15 ≈ 0.93.
     */
    public static Color grayColor(final int level)
    {
        final int index = level % 16;
        if (palette == null)
            palette = new Color[16];
        if (palette[index] == null)
        {
            palette[index] = new Color((15 - index) / 15f, (15 - index) / 15f,
                    (15 - index) / 15f);
        }
        return palette[index];
    }

    private CellRendererEditor cellRenderer = null;

    /**
     * Created on first add or remove call; the list is only kept here.
     */
    private List listeners;

    public BeanTreeCustomizer(final BeanTreeTableModel model,
            final DocumentWindow window)
    {
        super(model);
        // The renderer is stored in the inherited table field before the adapter is built, because
        // the adapter is given the same object.
        table = new NodeCellRenderer(this, model);
        super.setModel(new TreeTableModelAdapter(model, table));
        final TreeTableSelectionModel selectionModel = new TreeTableSelectionModel(this);
        table.setSelectionModel(selectionModel);
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        selectionModel.getListSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        setSelectionModel(selectionModel.getListSelectionModel());
        setDefaultRenderer(TreeTableModel.class,
                table);
        setDefaultEditor(TreeTableModel.class,
                new TreeTableCellEditor(this));
        final JTree tree = getTree();
        tree.getModel().addTreeModelListener(this);
        tree.setCellRenderer(new NodeTreeCellRenderer());
        // Captures the renderer currently registered for BeanNode before it is replaced, so that
        // CellRendererEditor can wrap it.
        final TableCellRenderer treeTableCellRenderer = getDefaultRenderer(BeanNode.class);

        cellRenderer = new CellRendererEditor(treeTableCellRenderer);

        setDefaultEditor(BeanNode.class, cellRenderer);
        setDefaultRenderer(BeanNode.class, cellRenderer);
        tree.addTreeExpansionListener(this);
        if (model != null)
        {
            // loads the children of the root
            ((BeanNode) model.getRoot()).getChildCount();
            // Getting the child count just above loads the root's children before the expansion
            // walk reads them.
            expandNode((BeanNode) model.getRoot());
            // Editors created by BeanNode.getComponent receive this table and the window through
            // the model.
            model.setComponent(this);
            model.setListener(window);
        }
    }

    public final void setObject(final Object object)
    {
        final BeanTreeTableModel mdl = (BeanTreeTableModel) getModel();
        // The root is replaced first, and the expansion walk then runs only for a non-null object.
        mdl.setRootObject(object);
        if (object != null)
            expandNode((BeanNode) mdl.getRoot());
    }

    public final synchronized void removePropertyChangeListener(
            final PropertyChangeListener listener)
    {
        if (listeners == null)
            listeners = new LinkedList();
        listeners.remove(listener);
    }

    public final synchronized void addPropertyChangeListener(
            final PropertyChangeListener listener)
    {
        if (listeners == null)
            listeners = new LinkedList();
        listeners.add(listener);
    }

    /**
     * Recurses only through nodes flagged as expanded, so subtrees under a collapsed node are
     * never visited.
     */
    private void expandNode(final BeanNode node)
    {
        if (node.isExpanded())
        {
            scheduleExpand(node);
            for (int i = 0; i < node.getChildCount(); i++)
            {
                expandNode(node.getChild(i));
            }
        }
    }

    private void scheduleExpand(final BeanNode node)
    {
        // Nodes without children or not flagged as expanded are ignored.
        if (node != null
                && node.getChildCount() > 0 && node.isExpanded())
        {
            // Deferred with invokeLater so it runs after the current model update has been
            // processed by the tree.
            SwingUtilities.invokeLater(new ScrollToNodeTask(this, node));
        }
    }

    private void updateFromEvent(final TreeModelEvent event)
    {
        final Object[] children = event.getChildren();
        // No children with a path means a whole-subtree change, as fired by BeanNode.onChange; the
        // node and its direct children are rescheduled.
        if (children == null && event.getTreePath() != null)
        {
            final BeanNode node = (BeanNode) event.getTreePath().getLastPathComponent();
            scheduleExpand(node);
            if (node != null && node.getChildCount() > 0 && node.isExpanded())
            {
                for (int i = 0; i < node.getChildCount(); i++)
                    scheduleExpand(node.getChild(i));
            }
        }
        else
            for (int i = 0; i < children.length; i++)
                scheduleExpand((BeanNode) children[i]);
    }

    public final void treeNodesChanged(final TreeModelEvent event)
    {
        updateFromEvent(event);
    }

    public final void treeNodesInserted(final TreeModelEvent event)
    {
        updateFromEvent(event);
    }

    public final void treeNodesRemoved(final TreeModelEvent event)
    {
    }

    public final void treeStructureChanged(final TreeModelEvent event)
    {
        // Any running edit is cancelled first, since the row being edited may no longer exist
        // after the structure change.
        if (getCellEditor() != null)
            getCellEditor().cancelCellEditing();
        updateFromEvent(event);
    }

    public final void treeExpanded(final TreeExpansionEvent event)
    {
        final BeanNode node = (BeanNode) event.getPath().getLastPathComponent();
        // On user expansion each child is scheduled; scheduleExpand skips those that are not
        // flagged as expanded.
        if (node != null && node.getChildCount() > 0)
        {
            for (int i = 0; i < node.getChildCount(); i++)
                scheduleExpand(node.getChild(i));
        }
    }

    public final void treeCollapsed(final TreeExpansionEvent event)
    {
    // ignore that
    }
}
