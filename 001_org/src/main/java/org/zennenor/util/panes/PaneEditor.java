package org.zennenor.util.panes;

import java.awt.Component;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.SelectionModel;
import org.zennenor.util.view.BaseView;

/**
 * Editor for document elements
 */
public interface PaneEditor {
 
   
	/**
	 * @return the top-level GUI component
	 */
	Component getComponent();
	
	
	/**
	 * Edits a bean node
	 */
	void editBean (BeanNode beanNode);
	
	
	/**
	 * Edits a document element
	 */
	void editObject (DocumentElement docElement);
	
	
	/**
	 * Returns the editor's main view, as distinct from the component returned by getComponent.
	 */
	public BaseView getMainView();
	
	
	/**
	 * Returns the selection model this editor works with.
	 */
	SelectionModel getSelection();
   
}
