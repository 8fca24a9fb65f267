/*
 * Scroll pane showing the editor context's current document as a tree. It registers with the
 * context for ActiveDocumentEvent, and in activeDocumentChanged it repoints the tree's model at
 * whatever document the context then reports.
 */
package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;

import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.events.ActiveDocumentListener;
import org.zennenor.util.beanedit.DocumentModel;
import org.zennenor.util.beanedit.DocumentTree;
import org.zennenor.util.gadget.tablelisteners.ProjectView;
import org.zennenor.util.events.ActiveDocumentEvent;

public class DocumentInspector extends JScrollPane implements ActiveDocumentListener {
	
	public DocumentInspector(EditorContext ec) {
		super(null);
		model = null;
		view = null;
		project = ec;
		setPreferredSize(new Dimension(240,400));
		// The model must exist before the listener is registered, because activeDocumentChanged
		// writes to it.
		model = new DocumentModel(project.getDocument());
		// Registers for org.zennenor.util.events.ActiveDocumentEvent events. That Class is resolved once and cached.
		project.addListener(ActiveDocumentEvent.class, this);
		view = new DocumentTree(model, ec);
		view.setRowHeight(20);
		setViewportView(view);
	}
	
	/**
	 * Returns the localized Project Inspector string in place of the component name.
	 */
	public String getName() {
		return bundle.getString("Project Inspector");
	}
	
	/**
	 * The event itself is not read; the model is reset to the document the context reports now.
	 */
	public void activeDocumentChanged(org.zennenor.util.events.ActiveDocumentEvent event) {
		model.setDocument(project.getDocument());
	}
	
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(DocumentInspector.class);
	private EditorContext project;
	private DocumentModel model;
	private ProjectView view;
}
