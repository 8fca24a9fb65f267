package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.panes.EditorHost;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.BeanSelection;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.ZoomablePane;

/**
 * The inspector of a context of sounds (a pattern): its sounds can be drawn and edited with the
 * tools of the window, as in the piece. A context of a library is only shown.
 */
public class ContextProviderInspector extends JPanel implements EditorHost {
	private final WorkspaceController workspace;
	private final ContextProviderInspectorPane pane;
	/** the selection of the sounds of the inspected context, or null */
	SoundSelection soundSelection = null;

	public ContextProviderInspector(WorkspaceController workspace) {
		super(new BorderLayout());
		this.workspace = workspace;
		pane = new ContextProviderInspectorPane(this, workspace, null);
		add(new ZoomablePane(pane), BorderLayout.CENTER);
		if (workspace.getInteractor() != null) {
			workspace.getInteractor().attachTo(pane, false);
		}
	}

	public Component getComponent() {
		return this;
	}

	/** Inspects a context of the document: its sounds can be edited. */
	public void editBean(BeanNode node) {
		pane.setBean(node);
		StringBuffer path = new StringBuffer("sounds");
		for (BeanNode n = node; n != null && n.getParent() != null; n = n.getParent()) {
			path.insert(0, n.getName() + ".");
		}
		soundSelection = workspace instanceof LevelConverter ? new SoundSelection((LevelConverter) workspace, path.toString()) : null;
	}

	/** Shows a context of a library. */
	public void editObject(DocumentElement element) {
		pane.setModel(element);
		soundSelection = null;
	}

	public ModelView getMainView() {
		return pane;
	}

	public BeanSelection getSelection() {
		return soundSelection;
	}
}
