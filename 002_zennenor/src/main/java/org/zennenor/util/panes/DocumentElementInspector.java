package org.zennenor.util.panes;

import java.awt.Component;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.View;

/** 
 * An interface defining a panel which can be used to  
 * inspect, maybe edit, a <code>DocumentElement</code>.
 */
public interface DocumentElementInspector
{
	/**
	 * The Swing component to place in the layout; DefaultElementInspector returns itself.
	 */
	Component getComponent();
	void editBean(Bean bean);
	void editObject(DocumentElement o);
	DocumentElement getObject();
	Bean getBean();
	void setActive(boolean active);
	/**
	 * May be null, as in DefaultElementInspector, and so may getSelection.
	 */
	View getMainView();
	ObjectSelection getSelection();
}
