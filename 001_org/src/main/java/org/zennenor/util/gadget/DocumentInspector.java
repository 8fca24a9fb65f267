/*
 * Shows the active document's bean as an editable property tree in a scroll pane. The constructor
 * builds one BeanTreeTableModel rooted at the window's current document bean and wraps it in a
 * BeanTreeCustomizer. On each active-document event that same model is re-rooted at the new bean,
 * so the table itself is never replaced.
 */
package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.beanedit.BeanTreeCustomizer;
import org.zennenor.util.beanedit.BeanTreeTableModel;
import org.zennenor.util.gadget.tree.PropertySheetBase;

/** Container for the property editor with the active document's properties in it */
public class DocumentInspector extends JScrollPane
implements ActiveDocumentListener {

	private static ResourceBundle messages = HighCContext.getBundle(DocumentInspector.class);
	private DocumentWindow project;
	private BeanTreeTableModel propertyModel = null;
	private PropertySheetBase propertyTable = null;

	public DocumentInspector(DocumentWindow doc) {
		super(null);
		this.project = doc;
		this.setPreferredSize(new Dimension(240, 400));
		// Created before the listener is registered because activeDocumentChanged dereferences
		// propertyModel.
		propertyModel = new BeanTreeTableModel(project.getDocumentBean());
		// Registers for ActiveDocumentEvent; activeDocumentChanged then follows the active document.
		project.addListener(org.zennenor.util.event.ActiveDocumentEvent.class, this);
		propertyTable = new BeanTreeCustomizer(propertyModel, doc);
		propertyTable.setRowHeight(20);
		this.setViewportView(propertyTable);
	} // constructor

	public String getName() { return messages.getString("Project Inspector"); }
	
	/**
	 * Takes the new bean from project, not from the event.
	 */
	public void activeDocumentChanged(org.zennenor.util.event.ActiveDocumentEvent e) { 
		propertyModel.setRootObject(project.getDocumentBean()); 		
	}
		
} // class DocumentInspector
