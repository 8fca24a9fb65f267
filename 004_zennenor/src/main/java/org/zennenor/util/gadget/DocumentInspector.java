package org.zennenor.util.gadget;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;

/**
 * Tools > Piece Inspector: the tree of the document's properties, read through its bean.
 */
public class DocumentInspector extends JScrollPane implements TreeModel {
	private final DocumentWindow window;

	public DocumentInspector(DocumentWindow window) {
		this.window = window;
		setViewportView(new JTree(this));
		setPreferredSize(new Dimension(240, 400));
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
			if (getChild(parent, i) == child) {
				return i;
			}
		}
		return -1;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
	}

	public void removeTreeModelListener(TreeModelListener l) {
	}
}
