package org.zennenor.util.panes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.events.ActiveDocumentEvent;
import org.zennenor.util.events.ActiveDocumentListener;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.view.Visualization;

/**
 * Lists one kind of element of a document and of its libraries, each drawn by its visualization.
 * '+' puts an editable copy of the selected element into the document, '-' removes the selected
 * element of the document; a double click opens the inspector of the element.
 */
public abstract class DocumentElementEditor extends JPanel implements ActionListener, TreeSelectionListener, ActiveDocumentListener {
	public static ResourceBundle bundle = ObfuscatedContext.getBundleFor(DocumentElementEditor.class);
	private static HashMap visualizations = new HashMap();

	protected WorkspaceController context;
	public JTree tree = new JTree((javax.swing.tree.TreeModel) null);
	private JButton addButton = new JButton("+");
	private JButton removeButton = new JButton("-");

	public DocumentElementEditor(WorkspaceController context) {
		super(new BorderLayout());
		this.context = context;
		tree.setCellRenderer(new DocumentElementRenderer(this));
		tree.setRowHeight(24);
		// a few rows, so that the window with the two editors stacked fits a screen
		tree.setVisibleRowCount(8);
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (e.getClickCount() == 2 && path != null) {
					SwingUtilities.invokeLater(new TreePathEditTask(DocumentElementEditor.this, path));
				}
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		addButton.setToolTipText(bundle.getString("create an editable copy"));
		removeButton.setToolTipText(bundle.getString("remove"));
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		buttons.add(addButton);
		buttons.add(removeButton);
		JButton[] more = makeAdditionalButton();
		for (int i = 0; i < more.length; i++) {
			buttons.add(more[i]);
		}
		add(buttons, BorderLayout.SOUTH);
		context.addListener(ActiveDocumentEvent.class, this);
		activeDocumentChanged(null);
	}

	/** The elements of this kind held by the document. */
	public abstract List getObjectsList(DocumentWithLibraries document);

	/** The name of the document's list of these elements. */
	public abstract String getBeanListName();

	/** Called when an element is selected, with its path from the document. */
	protected abstract void elementSelected(TreePath path);

	protected JButton[] makeAdditionalButton() {
		return new JButton[0];
	}

	/** Sets the transform that fits the element in its row. */
	protected void setupTransformForView(Object element, AffineTransform t) {
	}

	/** Lets the editor style the row of an element. */
	public void callBackForView(Object element, Component c) {
	}

	/** Called after a library of the document was removed. */
	protected void libraryDeleted() {
	}

	/** The visualization registered for the class of the element, shared by all rows. */
	public static Visualization getVisualization(DocumentElement element) {
		if (element == null) {
			return null;
		}
		Visualization v = (Visualization) visualizations.get(element.getClass());
		if (v == null) {
			Class c = ClassHelper.getView(element.getClass(), Visualization.class);
			try {
				v = c == null ? null : (Visualization) ClassHelper.newInstance(c, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (v != null) {
				visualizations.put(element.getClass(), v);
			}
		}
		return v;
	}

	public void activeDocumentChanged(ActiveDocumentEvent e) {
		DocumentWithLibraries d = context.getDocument() instanceof DocumentWithLibraries ? (DocumentWithLibraries) context.getDocument() : null;
		Object old = tree.getModel();
		if (old instanceof DocumentTreeModel && ((DocumentTreeModel) old).root != null)
			((DocumentTreeModel) old).root.removeDeepPropertyChangeListener((DocumentTreeModel) old);
		tree.setModel(d == null ? null : new DocumentTreeModel(this, d));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		for (int i = tree.getRowCount() - 1; i >= 0; i--) {
			tree.expandRow(i);
		}
	}

	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = tree.getSelectionPath();
		if (path != null && path.getLastPathComponent() instanceof DocumentElement) {
			elementSelected(path);
		}
	}

	/** Selects the element of the path; when asked, opens its inspector beside the piece. */
	public void edit(TreePath path, boolean select) {
		if (path == null || !(path.getLastPathComponent() instanceof DocumentElement)) {
			return;
		}
		if (select) {
			tree.setSelectionPath(path);
		}
		DocumentElement element = (DocumentElement) path.getLastPathComponent();
		Class c = ClassHelper.getView(element.getClass(), EditorHost.class);
		PaneContainer panes = (PaneContainer) SwingUtilities.getAncestorOfClass(PaneContainer.class, this);
		if (c == null || panes == null) {
			return;
		}
		try {
			final EditorHost host = (EditorHost) ClassHelper.newInstance(c, context);
			BeanNode node = context.getRootBean() == null || path.getPathCount() != 2 ? null : context.getRootBean().findChild(getBeanListName());
			int index = DocumentWithLibraries.getLocalIndex(element, getObjectsList((DocumentWithLibraries) path.getPathComponent(0)));
			if (node != null && index >= 0 && node.getChild(index) != null) {
				host.editBean(node.getChild(index));
			} else {
				host.editObject(element);
			}
			final PaneContainer container = panes;
			container.addPane(element.getName(), host.getComponent(), new Runnable() {
				public void run() {
					container.removePane(host.getComponent());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		TreePath path = tree.getSelectionPath();
		BeanNode list = context.getRootBean() == null ? null : context.getRootBean().findChild(getBeanListName());
		if (path == null || list == null || !(context.getDocument() instanceof DocumentWithLibraries)) {
			return;
		}
		DocumentWithLibraries d = (DocumentWithLibraries) context.getDocument();
		Object selected = path.getLastPathComponent();
		if (e.getSource() == addButton && selected instanceof DocumentElement) {
			BeanNode source = BeanNode.wrap(selected);
			Object copy = source == null ? null : source.copy();
			if (copy != null) {
				BeanNode.wrap(copy).setByName("name", d.checkUniqueName(((DocumentElement) selected).getName(), getObjectsList(d)));
				list.addAttribute(String.valueOf(getObjectsList(d).size()), copy);
			}
		} else if (e.getSource() == removeButton) {
			int index = DocumentWithLibraries.getLocalIndex(selected, getObjectsList(d));
			if (index >= 0) {
				list.removeAttribute(String.valueOf(index));
			} else if (selected instanceof DocumentWithLibraries && path.getPathCount() == 2) {
				BeanNode libraries = context.getRootBean().findChild("librarys");
				for (int i = 0; libraries != null && i < d.getLibrarys().size(); i++) {
					if (d.getLibrary(i).getDocument() == selected) {
						libraries.removeAttribute(String.valueOf(i));
						libraryDeleted();
						break;
					}
				}
			}
		}
	}
}
