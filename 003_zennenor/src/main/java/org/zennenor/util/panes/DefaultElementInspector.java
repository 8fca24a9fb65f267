package org.zennenor.util.panes;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.BeanSelection;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/**
 * Shows an element through its registered visualization, zoomable; an element of the document is
 * edited with the state registered for its class.
 */
public class DefaultElementInspector extends JPanel implements EditorHost {
	private final BeanView view = new BeanView(null);

	public DefaultElementInspector() {
		super(new BorderLayout());
		add(new ZoomablePane(view), BorderLayout.CENTER);
	}

	/** Shows the element, edited with the state registered for its class, inside the window's undo. */
	public DefaultElementInspector(WorkspaceController workspace) {
		this();
		this.workspace = workspace;
	}

	private WorkspaceController workspace;

	/** Lets the state registered for the class of the element edit it in the view. */
	public static void attachEditor(ModelView view, WorkspaceController workspace, Object element) {
		Class c = element == null || workspace == null ? null : ClassHelper.getView(element.getClass(), State.class);
		if (c == null || view.getInteractor() != null) {
			return;
		}
		try {
			State state = (State) ClassHelper.newInstance(c, workspace.getUndoManager());
			Interactor interactor = new Interactor();
			interactor.add(state);
			interactor.add(new Transition(interactor, state));
			interactor.attachTo(view, false);
			interactor.processEvent(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Component getComponent() {
		return this;
	}

	public void editBean(BeanNode node) {
		view.setBean(node);
		attachEditor(view, workspace, node.getBean());
	}

	public void editObject(DocumentElement element) {
		view.setModel(element);
	}

	public ModelView getMainView() {
		return view;
	}

	public BeanSelection getSelection() {
		return null;
	}
}
