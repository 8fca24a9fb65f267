/*
 * Edits a bean as a tree-table: the first column draws the BeanModel tree, the other columns show
 * each BeanNode's editor component. The constructor links one single-selection model to both tree
 * and table, sets TableBeanEditor as renderer and editor for BeanNode cells, and listens to
 * tree-model and expansion events. Nodes flagged expanded are opened by SubPathExpander tasks
 * queued on the Swing event thread, at construction, in setObject, and when the model reports
 * inserted, changed or restructured nodes. Backgrounds darken with node depth, and level-1 nodes
 * are highlighted.
 */
package org.zennenor.util.beanedit;

import java.awt.Color;
import java.awt.Component;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.zennenor.util.DocumentManager;
import org.zennenor.util.gadget.treetable.JTreeTable;
import org.zennenor.util.gadget.treetable.TreeTableModel;
import org.zennenor.util.gadget.treetable.TreeTableModelAdapter;

public class BeanTreeTable extends JTreeTable implements Customizer,TreeModelListener,TreeExpansionListener
{
	private static final long serialVersionUID = 1L;
	static Color []greyLevels;
	/**
	 * Returns one of 16 cached grey shades, taking the level modulo 16: level 0 is white, 15
	 * black, and level 5 gives 10/15, about 0.67, on each channel.
	 */
	public static Color getGrey(int level)
	{
		level = level % 16;
		if(greyLevels==null) greyLevels=new Color[16];
		if(greyLevels[level]==null)
			// Degraded colors for the field background
			greyLevels[level]=new Color((float)((15-level)/15.0),(float)((15-level)/15.0),(float)((15-level)/15.0));
		return greyLevels[level];
	}
	/**
	 * Background for nodes whose level is 1.
	 */
	public static Color hilightColor=new Color(1f,0.9f,0.8f);
	
	
	// Implement javax.swing.tree.TreeCellRenderer to be displayed in column 0.
	class LocalTreeCellRenderer extends JTreeTable.TreeTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public LocalTreeCellRenderer(TreeModel model) {
			super(model);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Unselected rows are painted here with the highlight or the depth grey and record the
			// row in visibleRow; selected rows use the superclass rendering.
			if (!isSelected) {
				BeanNode bn = (BeanNode)value;
				if (bn == null || bn.getLevel() == 1)
					setBackground(hilightColor);
				else
					setBackground(getGrey(bn.getDepth()));
				visibleRow = row;
				return this;
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
	
	/** A tree cell renderer that performs some magic for the first level. */
	static class BeanTreeCellRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;
		public BeanTreeCellRenderer() {
			setIcon(null);
			setLeafIcon(null);
			setClosedIcon(null);
			setOpenIcon(null);
		}
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			Component  c=super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			if(!selected) {
				BeanNode node=(BeanNode)value;
				if(node.getLevel()==1)
				{
					setBackground(hilightColor);
					setBackgroundNonSelectionColor(hilightColor);
				} else
				{
					int level=node.getDepth();
					setBackground(getGrey(level));
					setBackgroundNonSelectionColor(getGrey(level));
				}
			}
			return c;
		}
	}

	/** The editor displayed in the table part that displays the editing panel for the object edited. */
	static class TableBeanEditor extends AbstractCellEditor implements TableCellEditor,TableCellRenderer {
		private static final long serialVersionUID = 1L;

		TableCellRenderer defaultRenderer;
		
		public TableBeanEditor(TableCellRenderer defaultRenderer) {
			this.defaultRenderer=defaultRenderer;
		}

		/** Setup the decoration of a component */
		public final void setDecoration(Component comp, JTable table, int level) {
			comp.setBackground(getGrey(level));
			comp.setForeground(table.getForeground());
			comp.setFont(table.getFont());
		}
		/**
		 * Uses the node's editor component, or an opaque blank label when it has none, and paints
		 * it with the node's depth grey.
		 */
		public java.awt.Component get(BeanNode value, JTable table)
		{
			Component comp = value.getComponent();
			if(comp==null)
			{
				comp=new JLabel(); // blank label
				((JLabel)comp).setOpaque(true); // blank label is opaque to display gray background
			}
			if(comp!=null)
				setDecoration(comp, table, value.getDepth());
			return comp;
		}
		// TableCellRenderer interface
		public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Cells from other columns may hold non-node values; they get the default renderer
			// with a level-0 background.
			if(!(value instanceof BeanNode))
			{
				// Maybe an object from another column. Use the default renderer.
				Component comp = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (comp == null) {
					comp = new JLabel(value == null ? "" : value.toString());
				}
				setDecoration(comp, table, 0);
				return comp;
			}
			
			BeanNode node=(BeanNode)value;
			return get(node, table);
		}
		// TableCellEditor interface
		BeanNode curParam=null;
		public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// getCellEditorValue hands back this node, not a value read from the component.
			curParam=(BeanNode)value;
			return get(curParam, table);
		}
		public java.lang.Object getCellEditorValue()
		{
			return curParam;
		}
	}
	TableBeanEditor cellRenderer=null;
	
	public BeanTreeTable(DocumentManager docCtx) { this(new BeanModel(null), docCtx); }
	public BeanTreeTable(BeanModel m, DocumentManager docCtx)
	{
		super(m);
		// The tree renderer is installed before the adapter is built, since the adapter wraps this
		// tree.
		tree=new LocalTreeCellRenderer(m);
		
		super.setModel(new TreeTableModelAdapter(m, tree));

		// Install the tree editor renderer and editor.
		JTreeTable.ListToTreeSelectionModelWrapper selectionWrapper = new JTreeTable.ListToTreeSelectionModelWrapper();
		tree.setSelectionModel(selectionWrapper);
		selectionWrapper.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		selectionWrapper.getListSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setSelectionModel(selectionWrapper.getListSelectionModel());
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new JTreeTable.TreeTableCellEditor());

		JTree t=getTree();
		t.getModel().addTreeModelListener(this);
		t.setCellRenderer(new BeanTreeCellRenderer());

		
		// Install a table renderer and editor
		TableCellRenderer defRend=getDefaultRenderer(BeanNode.class);
		cellRenderer=new TableBeanEditor(defRend);
		setDefaultEditor(BeanNode.class, cellRenderer);
		setDefaultRenderer(BeanNode.class, cellRenderer);
		
		t.addTreeExpansionListener(this);
		
		if(m!=null) {
			BeanNode n=(BeanNode)m.getRoot();
			// Building the root's children also reads its expanded flag from the style before
			// expandTree checks it.
			n.getChildCount(); // force construction of sub components
	
			expandTree(n);
			m.setRepaintableComponent(this);
			m.setLinkedDocumentContext(docCtx);
		}
	}
	/** Bean customizer */
	public void setObject(Object bean)
	{
		BeanModel m=(BeanModel)getTree().getModel();
		// The model swaps its root; the new root is then expanded as flagged.
		m.setObject(bean);
		if(bean!=null) {
			BeanNode n=(BeanNode)m.getRoot();
			expandTree(n);
		}
	}
	
	
	/**
	 * Keeps its own list of property listeners beside the superclass registration.
	 */
	List plisteners;
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if(plisteners==null) plisteners=new LinkedList();
		plisteners.remove(l);
		super.removePropertyChangeListener(l);
	}
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if(plisteners==null) plisteners=new LinkedList();
		plisteners.add(l);
		super.addPropertyChangeListener(l);
	}

	/**
	 * Expand all the tree from the specidied node if they are flagged as expanded.
	 */
	void expandTree(BeanNode n)
	{
		// Recursion stops at collapsed nodes, so only chains of expanded nodes are opened.
		if(!n.isExpanded()) return;
		expandSubPath(n);
		for(int k=0;k<n.getChildCount();k++)
		{
			BeanNode n2=n.getChild(k);
			expandTree(n2);
		}
	}
	/**
	* Expand the first level of sub components of the node
	 */
	final void expandSubPath(BeanNode n)
	{
		// The expansion runs later on the Swing event thread, only for an expanded node that has
		// children.
		if(n!=null && n.getChildCount()>0 && n.isExpanded())
		{
			SwingUtilities.invokeLater(new SubPathExpander(n));
		}
	}
	/** Class to expand a node. */
	class SubPathExpander implements Runnable
	{
		BeanNode n;
		public SubPathExpander(BeanNode n) { this.n=n; }
		public void run()
		{
			// Checked again at run time, since the node may have changed meanwhile; showing the
			// first child's path opens n.
			if(n!=null && n.getChildCount()>0 && n.isExpanded()) {
				BeanNode ns=n.getChild(0);
				getTree().makeVisible(ns.getPath());
			}
		}
	};

	// Interface TreeModelListener
	void checkExpansion(TreeModelEvent tme)
	{
		// Children of null with a path means the whole subtree changed: the node and its children
		// are expanded; otherwise each listed node is.
		Object []obj = tme.getChildren();
		// if all children have changed
		if(obj==null && tme.getTreePath()!=null) {
			BeanNode n=(BeanNode)tme.getTreePath().getLastPathComponent();
			expandSubPath(n);
			if(n!=null && n.getChildCount()>0 && n.isExpanded()) {
				for(int k=0;k<n.getChildCount();k++) {
					BeanNode n2=n.getChild(k);
					expandSubPath(n2);
				}
			}
		} else
		{
			for(int k=0;k<obj.length;k++) {
				BeanNode ns=(BeanNode)obj[k];
				expandSubPath(ns);
			}
		}
	}
	public void treeNodesChanged(TreeModelEvent e) { checkExpansion(e); }
	public void treeNodesInserted(TreeModelEvent e) { checkExpansion(e); 		}
	/**
	 * Removals need no expansion work.
	 */
	public void treeNodesRemoved(TreeModelEvent e) {	}
	public void treeStructureChanged(TreeModelEvent e) {
		// Editing is cancelled before expansion, since the structure change may have released the
		// edited node's component.
		if(getCellEditor()!=null) getCellEditor().cancelCellEditing();
		checkExpansion(e);
	}
	
	// Interface TreeExpansionListener
	public void treeExpanded(TreeExpansionEvent event)
	{
		// When a node is opened, each child flagged expanded is opened one level too.
		BeanNode n=(BeanNode)event.getPath().getLastPathComponent();
		if(n!=null && n.getChildCount()>0)
		{
			for(int k=0;k<n.getChildCount();k++)
			{
				BeanNode n2=n.getChild(k);
				expandSubPath(n2);
			}
		}
	}
	public void treeCollapsed(TreeExpansionEvent event)
	{
	}
}
