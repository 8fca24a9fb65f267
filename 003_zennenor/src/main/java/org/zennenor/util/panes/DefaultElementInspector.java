package org.zennenor.util.panes;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.BeanSelection;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.ZoomablePane;

/**
 * Shows an element through its registered visualization, zoomable.
 */
public class DefaultElementInspector extends JPanel implements EditorHost {
	private final BeanView view = new BeanView(null);

	public DefaultElementInspector() {
		super(new BorderLayout());
		add(new ZoomablePane(view), BorderLayout.CENTER);
	}

	public Component getComponent() {
		return this;
	}

	public void editBean(BeanNode node) {
		view.setBean(node);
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
