package org.zennenor.util.panes;

import java.awt.Component;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.BeanSelection;
import org.zennenor.util.view.ModelView;

/**
 * Callbacks a host provides: its component, bean and object editing, its main view and its active
 * selection.
 */
public interface EditorHost {

	public Component getComponent();

	/**
	 * Edits the given {@link BeanNode}.
	 * @param myNode
	 */
	void editBean(BeanNode myNode);

	void editObject(DocumentElement child);

	ModelView getMainView();

	/**
	 * Returns an active selection.
	 * @return the selection
	 * */
	public BeanSelection getSelection();
	
}
