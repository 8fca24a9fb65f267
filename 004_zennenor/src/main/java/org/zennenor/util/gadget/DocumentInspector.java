package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.zennenor.util.AppContext;
import org.zennenor.util.Document;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.events.DocumentEvent2;
import org.zennenor.util.events.DocumentListener2;

/**
 * Tools > Piece Inspector: the tree of the document's properties, read through its bean. It is
 * read again whenever the document changes, or the window shows another one.
 */
public class DocumentInspector extends JScrollPane
		implements TreeModel, DeepPropertyListener, DocumentListener2 {
	private final DocumentWindow window;
	private final ArrayList listeners = new ArrayList();
	/** the document listened to */
	private Document document;

	public DocumentInspector(DocumentWindow window) {
		this.window = window;
		setViewportView(new JTree(this));
		setPreferredSize(new Dimension(240, 400));
		window.addListener(DocumentEvent2.class, this);
		activeDocumentChanged(null);
	}

	public void activeDocumentChanged(DocumentEvent2 e) {
		if (document != null) {
			document.removeDeepPropertyChangeListener(this);
		}
		document = window.getDocument();
		if (document != null) {
			document.addDeepPropertyChangeListener(this);
		}
		deepPropertyChanged(null);
	}

	/** Tells the tree to read the document again from its root. */
	public void deepPropertyChanged(DeepPropertyChangeEvent e) {
		Object root = getRoot();
		TreeModelEvent event = new TreeModelEvent(this, root == null ? null : new TreePath(root));
		for (int i = 0; i < listeners.size(); i++) {
			((TreeModelListener) listeners.get(i)).treeStructureChanged(event);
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
			if (getChild(parent, i) == child) {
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
