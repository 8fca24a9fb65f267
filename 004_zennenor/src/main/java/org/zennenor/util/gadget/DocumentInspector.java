package org.zennenor.util.gadget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.zennenor.util.AppContext;
import org.zennenor.util.Document;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.PropertyEditorNode;
import org.zennenor.util.events.DocumentEvent2;
import org.zennenor.util.events.DocumentListener2;

/**
 * Tools > Piece Inspector: the tree of the document's properties, read through its bean, each
 * plain value beside its name. It is read again whenever the document changes, or the window shows
 * another one. A value is edited in place (F2, or a second click on its row) with the editor its
 * node makes, which writes it into the document through the bean.
 */
public class DocumentInspector extends JScrollPane
		implements TreeModel, DeepPropertyListener, DocumentListener2 {
	private final DocumentWindow window;
	private final JTree tree;
	private final ArrayList listeners = new ArrayList();
	/** the document listened to */
	private Document document;

	public DocumentInspector(DocumentWindow window) {
		this.window = window;
		setViewportView(tree = new JTree(this) {
			public boolean isPathEditable(TreePath path) {
				return isEditable() && path.getLastPathComponent() instanceof PropertyEditorNode
						&& ((PropertyEditorNode) path.getLastPathComponent()).canEdit(null, 0);
			}

			/** a plain value is shown beside its name, as the text its editor starts with */
			public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf,
					int row, boolean hasFocus) {
				PropertyEditor editor = value instanceof PropertyEditorNode ? ((PropertyEditorNode) value).getEditor() : null;
				if (editor == null || editor.supportsCustomEditor()) {
					return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
				}
				((PropertyEditorNode) value).pushValueToEditor();
				return value + ": " + (editor.getAsText() == null ? "" : editor.getAsText());
			}
		});
		tree.setEditable(true);
		tree.setInvokesStopCellEditing(true);
		tree.setCellEditor(new DefaultTreeCellEditor(tree, null, new ValueEditor()));
		setPreferredSize(new Dimension(240, 400));
		window.addListener(DocumentEvent2.class, this);
		activeDocumentChanged(null);
	}

	public void activeDocumentChanged(DocumentEvent2 e) {
		if (e != null && window.getDocument() == document) {
			return;
		}
		if (document != null) {
			document.removeDeepPropertyChangeListener(this);
		}
		document = window.getDocument();
		if (document != null) {
			document.addDeepPropertyChangeListener(this);
		}
		deepPropertyChanged(null);
	}

	/**
	 * Tells the tree to read the document again from its root; after a change of the same
	 * document, the branches that were open (found again by their names) stay open.
	 */
	public void deepPropertyChanged(DeepPropertyChangeEvent e) {
		Object root = getRoot();
		TreePath rootPath = root == null ? null : new TreePath(root);
		Enumeration open = e == null || rootPath == null ? null : tree.getExpandedDescendants(rootPath);
		ArrayList opened = new ArrayList();
		while (open != null && open.hasMoreElements()) {
			opened.add(((TreePath) open.nextElement()).getPath());
		}
		TreeModelEvent event = new TreeModelEvent(this, rootPath);
		for (int i = 0; i < listeners.size(); i++) {
			((TreeModelListener) listeners.get(i)).treeStructureChanged(event);
		}
		// the beans are new at each reading: the rows are matched by the names on their paths,
		// shorter paths first
		for (int depth = 2; opened.size() > 0; depth++) {
			for (int i = opened.size() - 1; i >= 0; i--) {
				Object[] old = (Object[]) opened.get(i);
				if (old.length > depth) {
					continue;
				}
				opened.remove(i);
				for (int row = 0; row < tree.getRowCount(); row++) {
					if (tree.getPathForRow(row).toString().equals(new TreePath(old).toString())) {
						tree.expandRow(row);
						break;
					}
				}
			}
		}
	}

	/**
	 * The editor of a node's value; a text field sets the value on Enter, which also ends the
	 * editing, or when the editing is ended with a text not yet entered.
	 */
	private class ValueEditor extends AbstractCellEditor implements TreeCellEditor, ActionListener {
		private Bean node;
		private Component editor;
		/** the text last entered or shown at the start */
		private String entered;

		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row) {
			release();
			node = (Bean) value;
			editor = node.createEditor(null, 0, tree, window);
			if (editor instanceof JTextField) {
				entered = ((JTextField) editor).getText();
				((JTextField) editor).addActionListener(this);
			}
			return editor;
		}

		public void actionPerformed(ActionEvent e) {
			entered = ((JTextField) editor).getText();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tree.stopEditing();
				}
			});
		}

		public Object getCellEditorValue() {
			return node == null ? null : node.getValue();
		}

		public boolean stopCellEditing() {
			if (editor instanceof JTextField && !((JTextField) editor).getText().equals(entered)) {
				try {
					((JTextField) editor).postActionEvent();
				} catch (IllegalArgumentException e) {
					Bean.reportMessage("value {1} cannot be interpreted.", ((JTextField) editor).getText(), node);
				}
			}
			release();
			return super.stopCellEditing();
		}

		public void cancelCellEditing() {
			release();
			super.cancelCellEditing();
		}

		private void release() {
			if (editor instanceof JTextField) {
				((JTextField) editor).removeActionListener(this);
			}
			if (editor != null) {
				node.releaseEditor(editor);
			}
			editor = null;
		}
	}

	public String getName() {
		return AppContext.getBundle(DocumentInspector.class).getString("Piece Inspector");
	}

	public Object getRoot() {
		return window.getDocumentBean();
	}

	public Object getChild(Object parent, int index) {
		return ((Bean) parent).getChild(index);
	}

	public int getChildCount(Object parent) {
		return ((Bean) parent).getChildCount();
	}

	public boolean isLeaf(Object node) {
		return ((Bean) node).getChildCount() == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			// the beans of an object's properties are new at each reading: they are known by name
			if (((Bean) getChild(parent, i)).getName().equals(((Bean) child).getName())) {
				return i;
			}
		}
		return -1;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}
}
