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

	/**
	 * inspectorClass must stay without an initializer, because it would run after this line and
	 * discard the cached Class.
	 */
	private static ResourceBundle messages = HighCContext.getBundle(DocumentInspector.inspectorClass == null ? DocumentInspector.inspectorClass = loadClass("org.zennenor.util.gadget.DocumentInspector") : DocumentInspector.inspectorClass);
	private DocumentWindow project;
	private BeanTreeTableModel propertyModel = null;
	private PropertySheetBase propertyTable = null;

	public DocumentInspector(DocumentWindow doc) {
		// No view yet; the property table becomes the viewport at the end.
		super(null);
		this.project = doc;
		this.setPreferredSize(new Dimension(240, 400));
		propertyModel = new BeanTreeTableModel(project.getDocumentBean());
		// Registers for events of the class named org.zennenor.util.event.ActiveDocumentEvent, cached in
		// documentEventClass; activeDocumentChanged then follows the active document.
		project.addListener(documentEventClass == null ? documentEventClass = loadClass("org.zennenor.util.event.ActiveDocumentEvent") : documentEventClass, this);
		propertyTable = new BeanTreeCustomizer(propertyModel, doc);
		propertyTable.setRowHeight(20);
		this.setViewportView(propertyTable);
	} // constructor

	private static Class inspectorClass;
	private static Class documentEventClass;
	
	private static Class loadClass(String className) { 
		try {     
			return Class.forName( className );
		} catch ( ClassNotFoundException cnfe ) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}

	public String getName() { return messages.getString("Project Inspector"); }
	
	/**
	 * Keeps the same model and table and only repoints the root at the newly active document's
	 * bean.
	 */
	public void activeDocumentChanged(org.zennenor.util.event.ActiveDocumentEvent e) { 
		propertyModel.setRootObject(project.getDocumentBean()); 		
	}
		
} // class DocumentInspector
