/*
 * A Swing panel that shows the active document's elements and libraries in a tree, with a preview
 * editor and buttons above it. The constructor builds the upper pane and the tree, then calls
 * activeDocumentChanged once to fill the tree before registering for later document changes.
 * Selecting a row calls setupEditor, which loads the element into the name field and the preview.
 * The buttons and the name field go through actionPerformed, guarded by the locked flag. The edit
 * toggle opens inspectors as panes of the main panel through edit(), and editViews tracks them.
 * LocalTree adapts the document to JTree and rebuilds rows when the element list or the libraries
 * change.
 */
package org.zennenor.util.panes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.Introspectable;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.event.ActiveDocumentChangeEvent;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.DefaultState;

/**
 * DocumentElementEditor lets the user add, delete and
 * edit document elements, such as functions.
 * 
 * It has a tree pane to navigate the document (see LocalTree and FunctionTreeCellRenderer)
 * and an editor part for the current element.
 * 
 * It operates on the assumption that a document has a list of DocumentElements,
 * returned by the getObjectsList() method, and may contain libraries,
 * themselves being DocumentWithLibraries.
 */
public abstract class DocumentElementEditor
		extends JPanel
		implements
			Introspectable,
			ActionListener,
			TreeSelectionListener,
			ActiveDocumentListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies every user-visible string and tooltip in this panel, looked up by its English text.
	 */
	static ResourceBundle res = Context.getResources(DocumentElementEditor.class);

	/**
	 * Source of the document, its bean tree, the main panel and the status line; every action
	 * reads the current document from here.
	 */
	protected SimpleDocumentManager context;

	JMenuBar menu;

	/**
	 * Its selection drives setupEditor through valueChanged; the delete and edit buttons read the
	 * selected path directly.
	 */
	protected JTree tree;

	/**
	 * Replaced on every active-document change; its piece is the document against which local
	 * indexes are computed.
	 */
	LocalTree treeModel;

	JPanel editor;

	/**
	 * Maps an element, used as the key itself, to its open inspector; an entry is added when
	 * edit() creates an inspector and removed when its pane is closed or the document changes.
	 */
	HashMap editViews = new HashMap();

	/**
	 * Preview of the selected element; it is editable only when the element belongs to the
	 * document itself.
	 */
	Editor functionView;

	State currentState = null;

	/**
	 * Shows the selected element's name; pressing Enter fires an ActionEvent that renames the
	 * element.
	 */
	JTextField nameField;

	JButton add;

	JButton delete;

	JToggleButton edit;

	/**
	 * Path of the element treated as active; read by add, delete and rename, and used to restore
	 * the selection after a document change.
	 */
	protected abstract TreePath  getActiveFunction();

	/**
	 * Elements of the given document or library shown in the tree; getChild, getChildCount and
	 * getIndexOfChild call size() on the result without a null check.
	 */
	protected abstract List      getObjectsList(DocumentWithLibraries piece);

	protected abstract String    getTitle();

	/**
	 * Name of the child bean holding the element list; used to add and remove elements, to bind
	 * views to element beans, and as the path prefix that deep change events are filtered by.
	 */
	protected abstract String    getBeanListName();

	/**
	 * current is null when nothing is active; a null result makes the add button do nothing more.
	 */
	protected abstract DocumentElement createFunction(
			DocumentElement currentfunction,
			String          newname);

	/**
	 * Called with null after a library or element is deleted.
	 */
	protected abstract void setActive(
			TreePath active);

	protected abstract void setName(
			DocumentElement current,
			String          name);

	/**
	 * You may override this method to a) return additional buttons
	 * and b) process their action events in actionPerformed(ActionEvent e).
	 */
	protected JButton[] makeAdditionalButton() {
		// Null means no extra buttons; null entries in a returned array are skipped.
		return null;
	}

	/**
	 * Guards actionPerformed against running while another action or setupEditor is changing the
	 * components; setupEditor saves and restores the previous value.
	 */
	protected boolean locked = false;

	/**
	 * This method may be overridden to support other view transformations for special function types,
	 * such as graphics.
	 * @param function the current function
	 * @param result the transform to be used
	 */
	protected void setupTransformForView(
			Object          function,
			AffineTransform result) {
	}

	/**
	 * Called for each rendered tree cell with its value and renderer component.
	 */
	protected void callBackForView(
			Object    value,
			Component c) {
	}

	/**
	 * Automatically called, if a library is deleted.
	 * May be used to re-assign the document name to another library.
	 */
	protected void libraryDeleted() {}

	/**
	 * Assigns nameField, functionView and the add, delete and edit buttons, which actionPerformed
	 * compares to event sources, so this must run before any action can arrive.
	 */
	protected JPanel makeEditor() {
		JPanel editor = new JPanel();
		editor.setLayout(new BoxLayout(editor, BoxLayout.X_AXIS));
		nameField = new JTextField("Untitled");
		functionView = new Editor((Object) null) {
			private static final long serialVersionUID = 1L;

			@Override
			public String getToolTipText(MouseEvent  ev) {
				// The hint appears only when the preview is not interactive, which setupEditor
				// arranges for elements from libraries.
				if ((getInteractor() != null) && getInteractor().isActive())
					return null;
				return res.getString("press '+' below to create an editable copy.");
			}
		};
		add = new JButton(new ImageIcon(ClassRegistry.getResource("/util/panes/images/plus.png")));
		add   .setToolTipText(res.getString("clone current and edit it"));
		delete = new JButton(new ImageIcon(ClassRegistry.getResource("/util/panes/images/minus.png")));
		delete.setToolTipText(res.getString("delete current (if it's not part of a library)"));
		edit = new JToggleButton(new ImageIcon(ClassRegistry.getResource("/util/panes/images/edit.png")));
		edit   .setSelected(false);
		edit   .setToolTipText(res.getString("edit current in a large window"));

		if (Context.platform == 2) {
			add   .putClientProperty("JButton.buttonType", "toolbar");
			delete.putClientProperty("JButton.buttonType", "toolbar");
			edit  .putClientProperty("JButton.buttonType", "toolbar");
		}

		// Bounds the preview inside the vertical box so it can grow with the pane up to 900 by
		// 500.
		functionView.setMaximumSize(new Dimension(900, 500));
		functionView.setPreferredSize(new Dimension(220, 100));
		functionView.setMinimumSize(new Dimension(90, 60));
		add   .addActionListener(this);
		delete.addActionListener(this);
		edit  .addActionListener(this);
		nameField.addActionListener(this);

		JButton buttons[] = makeAdditionalButton();
		Box mainBox = Box.createVerticalBox();
		Box nameBox = Box.createHorizontalBox();
		nameBox.add(new JLabel(res.getString("Name:")));
		nameBox.add(nameField);
		// Caps the height at the preferred height so the box layout does not stretch the field
		// vertically, while leaving its width free.
		Dimension max = nameField.getMaximumSize();
		Dimension pre = nameField.getPreferredSize();
		nameField.setMaximumSize(new Dimension(max.width, pre.height));
		mainBox.add(nameBox);
		mainBox.add(Box.createVerticalStrut(2));
		mainBox.add(functionView);
		mainBox.add(Box.createVerticalStrut(2));
		Box commandBar = Box.createHorizontalBox();
		commandBar.add(Box.createHorizontalGlue());
		// After the glue, extra buttons are added in reverse array order: for {A, B} the bar reads
		// B, A, edit, add, delete, aligned right.
		if (buttons != null)
			for (int i = buttons.length - 1; i >= 0; i--)
				if (buttons[i] != null)
					commandBar.add(buttons[i]);
		commandBar.add(edit);
		commandBar.add(add);
		commandBar.add(delete);
		mainBox.add(commandBar);
		editor.add(mainBox);
		editor.setPreferredSize(new Dimension(240, 150));
		return editor;
	}

	protected Border makeBorder() {
		// A titled border with no visible line, only a centered bold title.
		TitledBorder ret = BorderFactory.createTitledBorder(getTitle());

		ret.setBorder(BorderFactory.createEmptyBorder());
		ret.setTitleFont(new Font("Dialog", Font.BOLD, 14));
		ret.setTitleJustification(TitledBorder.CENTER);

		return ret;
	}

	/**
	 * Subclass overrides such as getTitle, makeAdditionalButton and getObjectsList run here,
	 * during the superclass constructor, before subclass field initializers.
	 */
	public DocumentElementEditor(SimpleDocumentManager context) {
		setLayout(new BorderLayout());
		this.context = context;
		setBorder(makeBorder());
		editor = makeEditor();
		tree = new JTree();
		// Hiding the root makes the top-level rows the local elements and the libraries; a single
		// click toggles expansion.
		tree.setRootVisible(false);
		tree.setExpandsSelectedPaths(true);
		tree.setToggleClickCount(1);
		tree.setCellRenderer(new FunctionTreeCellRenderer(tree));
		tree.getSelectionModel().addTreeSelectionListener(this);
		JScrollPane main = new JScrollPane(tree);
		main.setPreferredSize(new Dimension(240, 150));
		main.setBorder(new EmptyBorder(0, 0, 0, 0));
		JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editor, main);
		jsp.setBorder(new EmptyBorder(0, 0, 0, 0));
		jsp.setDividerLocation(.5);
		jsp.setPreferredSize(new Dimension(240, 300));
		jsp.setMinimumSize(new Dimension(120, 200));
		add(jsp);
		// The editor and tree must already exist, because setting the model and selection there
		// fires valueChanged into setupEditor.
		activeDocumentChanged(new ActiveDocumentChangeEvent(context, this,
				context.getDocument()));
		this.context.register(ActiveDocumentChangeEvent.class, this);
	}

	/**
	 * Shared by all instances: one Visualization per model class, filled lazily by
	 * getVisualization.
	 */
	static Map vizmap = new HashMap();

	/**
	 * This is the main action dispatcher to react on the visual
	 * interaction with the user interface.
	 */
	@Override
	public void actionPerformed(
			ActionEvent e) {
		/**
		 * we just set nameField and modify the other components
		 * programmatically.
		 */
		if (locked)
			return;
		// Each early return below resets locked first; otherwise the panel would ignore every
		// later action.
		locked = true;
		Bean functionsBean = context.getDocumentBean().getChild(getBeanListName());
		// Add clones the active element under a unique local name and inserts the copy into the
		// element list bean under index "0".
		if (e.getSource() == add) {
			DocumentWithLibraries child = (DocumentWithLibraries) context.getDocument();
			String newname = nameField.getText();
			// Keeps only the text after the last colon, so "lib:sin" becomes "sin" for the local
			// copy.
			if (newname.indexOf(':') >= 0)
				newname = newname.substring(newname.lastIndexOf(':') + 1);
			// The unique name is written back so the field shows the name actually used.
			newname = child.checkUniqueName(newname, getObjectsList(child));
			if (!nameField.getText().equals(newname))
				nameField.setText(newname);
			TreePath active = getActiveFunction();
			DocumentElement current = active == null ? null : (DocumentElement) active
					.getLastPathComponent();
			DocumentElement function = createFunction(current, newname);
			boolean flag = false;
			// If the original has an open inspector, it is closed here and flag makes the copy
			// open one in its place.
			if (editView(current) != null) {
				edit(active, false);
				flag = true;
			}
			if (function != null) {
				functionsBean.addValue("0", function);
				// A local element's path is just root and element, matching the tree shape for
				// local rows.
				TreePath newActive = new TreePath(new Object[] {
						context.getDocument(),
						function
				});
				setActive(newActive);
				if (flag)
					edit(newActive, true);
				DocumentElementInspector dei2 = editView(function);
				// The toggle reflects whether the copy ended up with an inspector.
				edit.setSelected(dei2 != null);
			}
		}
		else
			if (e.getSource() == delete) {
				TreePath selected = tree.getSelectionPath();
				// A library row is a DocumentWithLibraries directly under the hidden root, so its
				// path has exactly two components.
				if (selected != null
						&& (selected.getLastPathComponent() instanceof DocumentWithLibraries)
						&& (selected.getPathCount() == 2)) {
					DocumentWithLibraries child = (DocumentWithLibraries) context.getDocument();
					Bean bl = context.getDocumentBean().getChild("librarys");
					int idx = -1;
					// Finds the library's position by identity of its document; that position
					// becomes the string key removed from the "librarys" bean.
					for (int i = 0; i < child.getLibrarys().size(); i++)
						if (child.getLibrary(i).getDocument() == selected.getLastPathComponent()) {
							idx = i;
							break;
						}
					if (idx >= 0) {
						bl.removeValue(Integer.toString(idx));
						libraryDeleted();
						setActive(null);
					}
					else
						context.setStatusInfo(4, res.getString("Library not found."));
					locked = false;
					return;
				}
				// Otherwise the active element is deleted, but only if it is local (index 0 or
				// more); elements inside libraries only produce a status message.
				TreePath active = getActiveFunction();
				if (active == null) {
					locked = false;
					return;
				}
				int idx = DocumentWithLibraries.getLocalIndex(active.getLastPathComponent(),
						getObjectsList(treeModel.piece));
				if (idx >= 0) {
					// Closes the inspector before removal so its pane does not outlive the
					// element.
					if (editView((DocumentElement) active.getLastPathComponent()) != null)
						edit(active, false);
					// delete icon event
					functionsBean.removeValue(Integer.toString(idx));
					setActive(null);
				}
				else
					context.setStatusInfo(2,
							res.getString("Only document objects can be deleted."));
			}
			else
				if (e.getSource() == nameField) {
					// name has changed event
					TreePath active = getActiveFunction();
					// Rename applies only to local elements; the name is first made unique among
					// the document's own elements.
					if (active == null) {
						locked = false;
						return;
					}
					int idx = DocumentWithLibraries.getLocalIndex(active.getLastPathComponent(),
							getObjectsList(treeModel.piece));
					if (idx >= 0) {
						DocumentWithLibraries child = (DocumentWithLibraries) context.getDocument();
						String newname = child.checkUniqueName(nameField.getText(),
								getObjectsList(child));
						if (nameField.getText() != newname)
							nameField.setText(newname);
						DocumentElement current = (DocumentElement) active.getLastPathComponent();
						// An open inspector pane is retitled to match the new name.
						if ((editView(current) != null)
								&& (context.getMainPanel() instanceof MainPanelInterface))
							((MainPanelInterface) context.getMainPanel()).setPaneName(newname,
									editView(current).getComponent());
						// The old name is captured before setName so markDirty receives both
						// names.
						String oldname = current == null ? null : current.getName();
						setName(current, newname);
						// Fires a structure change at the element's path so its row is redrawn
						// with the new name.
						treeModel.valueForPathChanged(new TreePath(new Object[] {
								context.getDocument(),
								current
						}), current);
						child.markDirty(getObjectsList(child), newname, oldname);
					}
					else
						context.setStatusInfo(2,
								res.getString("Only document objects can be edited."));
				}
				else
					if (e.getSource() == edit) {
						// Uses the tree selection rather than the active path; a library row
						// cannot be edited, so the toggle is turned back off.
						TreePath active = tree.getSelectionPath();
						if (active != null
								&& active.getLastPathComponent() instanceof DocumentElement)
							edit(active, edit.isSelected());
						else {
							edit.setSelected(false);
							context.setStatusInfo(2,
									res.getString("Only objects can be edited, not libraries."));
						}
					}
		locked = false;
	}

	/**
	 * Given to addPane together with the path; when run, it closes the inspector for that path
	 * through edit(path, false); the edit toggle then shows whether the selected element has one.
	 */
	public class CloseBox
			implements
				Runnable {
		TreePath path;

		@Override
		public void run() {
			edit(path, false);
			edit.setSelected(tree.getSelectionPath() != null
					&& editViews.get(tree.getSelectionPath().getLastPathComponent()) != null);
		}

		CloseBox(TreePath p) {
			path = p;
		}
	}

	/**
	 * With show false, the element's inspector is cleared, its pane removed and its entry
	 * forgotten. With show true, the inspector class registered for the element's class is looked
	 * up, and a new inspector replaces the old one if there is none or its class differs. Local
	 * elements are edited through their bean, others as plain objects. A newly created inspector
	 * is added as a pane with a CloseBox; an existing one only gets its pane renamed. Nothing
	 * happens unless the main panel is a MainPanelInterface.
	 */
	public void edit(
			TreePath active,
			boolean show) {
		if (!(context.getMainPanel() instanceof MainPanelInterface))
			return;
		MainPanelInterface mainpanel = (MainPanelInterface) context.getMainPanel();
		// edit event
		DocumentElement current = (DocumentElement) active.getLastPathComponent();
		DocumentElementInspector dei = editView(current);
		if (!show) {
			if (dei != null) {
				dei.editObject(null);
				mainpanel.removePane(dei.getComponent());
			}
			editViews.remove(current);
		}
		else {
			boolean editable = false;
			// The index is -1 for elements that come from libraries.
			int idx = DocumentWithLibraries.getLocalIndex(current, getObjectsList(treeModel.piece));
			Class c2 = (Class) ClassRegistry.getProperty(current.getClass(),
					DocumentElementInspector.class);
			if (dei == null || dei.getClass() != c2) {
				if (c2 != null) {
					DocumentElementInspector dei2 = (DocumentElementInspector) Context
							.get()
							.testAndInstantiate(c2.getName(), context);
					if (dei2 != null) {
						if (dei != null) {
							dei.editObject(null);
							mainpanel.removePane(dei.getComponent());
						}
						dei = dei2;
						editViews.put(current, dei2);
						// Here editable only means "newly created" and decides between addPane and
						// setPaneName.
						editable = true;
					}
				}
			}
			// No inspector class registered, or instantiation failed: nothing is shown.
			if (dei == null)
				return;
			// For index 3 the inspector edits child 3 of the element list bean, so its changes go
			// through the bean.
			if (idx >= 0)
				dei.editBean(
						context.getDocumentBean().getChild(getBeanListName()).getChild(idx));
			else
				dei.editObject(current);
			if (!editable)
				mainpanel.setPaneName(current.getName(), dei.getComponent());
			else
				mainpanel.addPane(
						current.getName(),
						dei.getComponent(),
						new CloseBox(active));
		}
	}

	/**
	 * Update all user interface elements according to the current context.
	 */
	void setupEditor(
			TreePath active) {
		// For a selected element, fills the name field, edit toggle and preview. For a library row
		// or an empty selection, idx stays -1 and only the name field is disabled, while the
		// preview keeps its previous content.
		Bean functionsBean = context.getDocumentBean().getChild(getBeanListName());
		int idx = -1;
		DocumentElement current = null;
		if (active != null && active.getLastPathComponent() instanceof DocumentElement) {
			current = (DocumentElement) active.getLastPathComponent();
			// update name and edit view
			boolean olocked = locked;
			locked = true;
			nameField.setText(current.getName());
			idx = DocumentWithLibraries.getLocalIndex(current, getObjectsList(treeModel.piece));
			DocumentElementInspector dei = editView(current);
			edit.setSelected(dei != null);
			// Local elements get a bean-backed, interactive preview; library elements are shown
			// read-only with the tooltip explaining how to copy them.
			if (idx >= 0) {
				functionView.setBean(functionsBean.getChild(idx));
				functionView.installDefaultState();
				functionView.setUseToolTip(false);
			}
			else {
				functionView.setModel(current);
				functionView.setUseToolTip(true);
			}
			functionView.setVisualization(getVisualization(current));
			// A fresh identity transform per selection, adjusted only by the subclass hook.
			AffineTransform at = new AffineTransform();
			setupTransformForView(current, at);
			functionView.setViewTransform(at);
			if (functionView.getInteractor() != null) {
				// The interactor is reset and active only for local elements (idx 0 or more).
				functionView.getInteractor().reset();
				functionView.getInteractor().setActive(idx >= 0);
			}
			setActive(active);
			// White background only when the preview is interactive and its edit state is not the
			// default state; every other case uses the inherited background.
			if (functionView.getInteractor() != null)
				if (functionView.getInteractor().isActive()
						&& !(functionView.getEditState() instanceof DefaultState))
					functionView.setBackground(Color.WHITE);
				else
					functionView.setBackground(null);
			else
				functionView.setBackground(null);
			functionView.repaint();
			locked = olocked;
		}
		// Renaming is possible only for local elements.
		nameField.setEnabled(idx >= 0);
	}

	/**
	 * The lead path may be null when the selection is cleared; setupEditor handles that.
	 */
	@Override
	public void valueChanged(
			TreeSelectionEvent e) {
		// object selected event
		setupEditor(e.getNewLeadSelectionPath());
	}

	@Override
	public void activeDocumentChanged(
			ActiveDocumentChangeEvent e) {
		// Documents that are not DocumentWithLibraries are ignored, leaving the old tree in place.
		if ((e.document != null)
				&& (e.document instanceof DocumentWithLibraries)) {
			if (context.getMainPanel() instanceof MainPanelInterface) {
				// Every open inspector is detached and its pane removed, since its element belongs
				// to the old document.
				for (Iterator i = editViews.values().iterator(); i.hasNext();) {
					DocumentElementInspector dei = (DocumentElementInspector) i
							.next();
					dei.editObject(null);
					((MainPanelInterface) context.getMainPanel()).removePane(dei
							.getComponent());
				}
			}
			editViews.clear(); // we forget past inspectors no longer used
			DocumentWithLibraries doc = (DocumentWithLibraries) e.document;
			// Detaches the old model from its document; deepPropertyChanged also checks treeModel,
			// so a model that is no longer current ignores events.
			if (treeModel != null && treeModel.piece != null)
				treeModel.piece.removeDeepPropertyChangeListener(treeModel);
			treeModel = new LocalTree(doc);
			tree.setModel(treeModel);
			// restore the active selection after the tree change
			if (getActiveFunction() != null) {
				if (tree.getSelectionPath() == null
						|| !tree.getSelectionPath().equals(
								getActiveFunction()))
					tree.setSelectionPath(getActiveFunction());
			}
			// Expands the first library in the document's list, which the tree shows as the last
			// library row; without libraries it expands the root.
			if (doc.getLibrarys().size() > 0
					&& doc.getLibrary(0).getDocument() != null)
				tree.expandPath(new TreePath(new Object[] {
						doc,
						doc.getLibrary(0).getDocument()
				}));
			// just expand the local function list
			else
				tree.expandPath(new TreePath(doc));
		}
	}

	/**
	 * TreeModel over one document: each DocumentWithLibraries node lists its getObjectsList
	 * elements first, then only those libraries that have content, in reverse list order. It
	 * listens for deep property changes on the document and fires structure changes.
	 */
	class LocalTree
			implements
				TreeModel,
				DeepPropertyChangeListener {
		DocumentWithLibraries piece;

		/**
		 * Holds the TreeModelListeners, including the JTree itself once the model is set.
		 */
		ArrayList listeners = new ArrayList();

		public LocalTree(DocumentWithLibraries piece) {
			this.piece = piece;
			if (piece != null)
				piece.addDeepPropertyChangeListener(this);
		}

		/**
		 * A library with an empty element list still counts if it has libraries of its own; a null
		 * list hides it.
		 */
		protected boolean hasObjects(DocumentWithLibraries piece) {
			List l = getObjectsList(piece);
			// libraries that only contain libraries are shown too
			return l != null && (l.size() > 0 || piece.getLibrarys().size() > 0);
		}

		@Override
		public Object getRoot() {
			return piece;
		}

		/**
		 * Returns the library at the given position among the libraries that have objects.
		 */
		DocumentWithLibraries getLibrary(
				DocumentWithLibraries doc,
				int idx) {
			// Counts only non-null libraries that have objects. For the libraries [A (empty), B,
			// C], idx 0 gives B and idx 1 gives C.
			List l = doc.getLibrarys();
			if (l == null)
				return null;
			int pos = -1;
			for (int i = 0; i < l.size(); i++) {
				DocumentWithLibraries
						library =
						doc.getLibrary(i).getDocument();
				if (library != null && hasObjects(library))
					pos++;
				if (pos == idx)
					return library;
			}
			return null;
		}

		/**
		 * Local objects come first, followed by the libraries in reverse order.
		 */
		@Override
		public Object getChild(
				Object parent,
				int index) {
			// With 2 elements and visible libraries L0, L1, L2, indexes 0 and 1 are the elements,
			// 2 maps to getLibrary(2) = L2 and 4 maps to L0.
			if (parent instanceof DocumentWithLibraries) {
				DocumentWithLibraries piece = (DocumentWithLibraries) parent;
				List children = getObjectsList(piece);
				if (index < children.size())
					return children.get(index);
				index -= children.size();
				return getLibrary(piece, getLibraryCount(piece) - 1 - index);
			}
			return null;
		}

		int getLibraryCount(
				DocumentWithLibraries doc) {
			List l = doc.getLibrarys();
			if (l == null)
				return 0;
			int pos = 0;
			for (int i = 0; i < l.size(); i++) {
				DocumentWithLibraries library = doc
						.getLibrary(i).getDocument();
				if (library != null && hasObjects(library))
					pos++;
			}
			return pos;
		}

		@Override
		public int getChildCount(
				Object parent) {
			if (parent instanceof DocumentWithLibraries)
				return getObjectsList((DocumentWithLibraries) parent).size()
						+
						getLibraryCount((DocumentWithLibraries) parent);
			return 0;
		}

		/**
		 * Gives the library's position among the libraries that pass the filter, or -1 when it is
		 * not in the list.
		 */
		int getLibraryIndex(
				DocumentWithLibraries doc,
				DocumentWithLibraries lib) {
			List l = doc.getLibrarys();
			if (l == null)
				return -1;
			int pos = -1;
			for (int i = 0; i < l.size(); i++) {
				DocumentWithLibraries library = doc
						.getLibrary(i).getDocument();
				if (library != null && hasObjects(library))
					pos++;
				if (library == lib)
					return pos;
			}
			return -1;
		}

		@Override
		public int getIndexOfChild(
				Object parent,
				Object child) {
			// Inverse of getChild: with 2 elements and 3 visible libraries, L0 at filtered
			// position 0 maps to row 3 - 1 - 0 + 2 = 4.
			DocumentWithLibraries piece = (DocumentWithLibraries) parent;
			if (child instanceof DocumentWithLibraries) {
				int rowofLibrary = getLibraryIndex(piece, (DocumentWithLibraries) child);
				if (rowofLibrary < 0)
					return -1;
				return getLibraryCount(piece) - 1 - rowofLibrary
						+ getObjectsList(piece).size();
			}
			// Elements are matched by identity, not equals.
			List children = getObjectsList(piece);
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) == child) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public boolean isLeaf(
				Object node) {
			// Every DocumentWithLibraries shows as a folder, even when empty.
			return !(node instanceof DocumentWithLibraries);
		}

		@Override
		public void valueForPathChanged(
				TreePath path,
				Object value) {
			// The value is ignored; listeners get a structure change for the path and reload that
			// subtree, which rename and deep changes rely on.
			TreeModelEvent e = new TreeModelEvent(this, path);
			for (int i = 0; i < listeners.size(); i++)
				((TreeModelListener) listeners.get(i)).treeStructureChanged(e);
		}

		@Override
		public void addTreeModelListener(
				TreeModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTreeModelListener(
				TreeModelListener l) {
			listeners.remove(l);
		}

		@Override
		public void deepPropertyChanged(
				DeepPropertyChangeEvent e) {
			if (treeModel != this)
				return;
			// The path string is compared by prefix with the bean list name and "librarys".
			String path = e.getPathAsString();
			// The tree is rebuilt only for changes to the element list itself, to a direct element
			// when the type is not EDIT, or anywhere under "librarys". Edits deeper inside an element
			// leave the tree alone.
			if ((path.startsWith(getBeanListName()) && (e.getPath()
					.getPathCount() <= 1 || (e.getPath().getPathCount() == 2 && e
					.getType() != DeepPropertyChangeEvent.EDIT)))
					|| path.startsWith("librarys")) {
				// Rebuilds from the root, then re-expands the first visible library, as
				// activeDocumentChanged does.
				valueForPathChanged(new TreePath(piece), piece);
				if (getLibraryCount(piece) > 0 && getLibrary(piece, 0) != null)
					tree.expandPath(new TreePath(new Object[] {
							piece,
							getLibrary(piece, 0)
					}));
				else
					tree.expandPath(new TreePath(piece));
			}
		}
	}

	DocumentElementInspector editView(
			DocumentElement function) {
		// Null when no inspector is open for the element.
		return (DocumentElementInspector) editViews.get(function);
	}

	/**
	 * Returns the default visualization for the document model,
	 * cached per model class.
	 */
	public static Visualization getVisualization(
			Object o) {
		// Keyed by the exact runtime class; the registered Visualization class is created with its
		// public no-argument constructor. A failure is printed and null is returned without
		// caching, so later calls try again.
		if (o instanceof DocumentWithLibraries || o == null)
			return null;
		Object before = vizmap.get(o.getClass());
		if (before == null) {
			Class defVisualization =
					(Class) ClassRegistry.getProperty(o.getClass(), Visualization.class);
			if (defVisualization != null) {
				try {
					before = (Visualization) defVisualization.getConstructor().newInstance();
					if (before != null)
						vizmap.put(o.getClass(), before);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return (Visualization) before;
	}

	/**
	 * Renders each row as the default label with an embedded View that draws the element's
	 * visualization in the right part of the row.
	 */
	class FunctionTreeCellRenderer
			extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

		DocumentElement value;

		View innerview;

		public FunctionTreeCellRenderer(
				JTree tree) {
			// Leaves get no icon; folders (the root and libraries) use the default leaf icon
			// whether open or closed.
			Icon defaultIcon = getLeafIcon();
			setLeafIcon(null);
			setClosedIcon(defaultIcon);
			setOpenIcon(defaultIcon);
			innerview = new View(null);
			add(innerview);
			validate();
		}

		@Override
		public Component getTreeCellRendererComponent(
				JTree tree,
				Object obj,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus) {
			// The renderer is reused for every row, so the model is reset on each call;
			// non-elements get null.
			if (obj instanceof DocumentElement)
				value = (DocumentElement) obj;
			else
				value = null;
			Component ret =
					super.getTreeCellRendererComponent(tree, obj, sel, expanded, leaf, row, hasFocus);
			innerview.setModel(value);
			Visualization viz = getVisualization(value);
			// Libraries and classes with no registered visualization hide the embedded view.
			if (viz == null) {
				innerview.setVisualization(null);
				innerview.setVisible(false);
			}
			else {
				if (sel)
					innerview.setBackground(getBackgroundSelectionColor());
				else
					innerview.setBackground(getBackgroundNonSelectionColor());
				innerview.setVisible(true);
				innerview.setVisualization(viz);
				AffineTransform at = new AffineTransform();
				setupTransformForView(value, at);
				innerview.setViewTransform(at);
			}
			// Lets subclasses adjust the label for this row.
			callBackForView(value, ret);
			return ret;
		}

		@Override
		public Dimension getPreferredSize() {
			// Width is at least 200; the view starts at x = 80, so a 150-wide label becomes 200
			// with a 120-wide view.
			Dimension ps = super.getPreferredSize();
			if (ps != null)
				ps = new Dimension(Math.max(200, ps.width), ps.height);
			if (ps != null) {
				innerview.setSize(new Dimension(ps.width - 80, ps.height));
				innerview.setLocation(80, 1);
			}
			return ps;
		}

		@Override
		public void setSize(
				Dimension d) {
			// When the tree sizes the row, the view moves to the rightmost 200 pixels: a 300-wide
			// row places it at x = 100.
			super.setSize(d);
			if (d != null) {
				innerview.setSize(new Dimension(200, d.height));
				innerview.setLocation(d.width - 200, 0);
			}
		}
	}
}
