/*
 * A scroll pane that shows, as a headerless bean property tree table, the properties of the active
 * view's visualization. It follows active-view changes from the workspace.
 */
package org.zennenor.util.panes;

import java.awt.Dimension;
import java.util.ResourceBundle;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.util.HighCContext;
import org.zennenor.util.beanedit.BeanTreeCustomizer;
import org.zennenor.util.beanedit.BeanTreeTableModel;
import org.zennenor.util.event.ActiveViewEvent;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.gadget.tree.PropertySheetBase;
import org.zennenor.util.view.Visualization;

/** Used to inspect properties of the active view.
*/
public class ViewInspector extends javax.swing.JScrollPane
implements ActiveViewListener {
    
    public ViewInspector(PieceWorkspace application) {
	app = application;
	setPreferredSize(new Dimension(337, 400));
	Visualization visualization = null;
	// With no active view the table starts with a null root.
	if (app.getActiveView() != null)
	    visualization = app.getActiveView().getVisualization();
	propertyModel = new BeanTreeTableModel(visualization);
	propertyTable = new BeanTreeCustomizer(propertyModel, app);
	propertyTable.setRowHeight(20);
	propertyTable.setTableHeader(null);
	setViewportView(propertyTable);
	app.addListener(ActiveViewEvent.class, this);
    }
    
    /**
     * The name comes from the resource bundle on every call rather than being set once.
     */
    public String getName() {
	return bundle.getString("View Options Dialog");
    }
    
    public void activeViewChanged(ActiveViewEvent activeviewevent) {
	// Nothing is done when the new view's visualization is the very object already shown as root,
	// which avoids resetting the table.
	if (activeviewevent.getView() != null && propertyModel.getRootDescriptor() != null 
	    && activeviewevent.getView().getVisualization() == propertyModel.getRootDescriptor().getValue())
	    return;
	// A null view clears the table by setting a null root.
	if (activeviewevent.getView() != null)
	    propertyModel.setRootObject(activeviewevent.getView().getVisualization());
	else
	    propertyModel.setRootObject(null);
    }
    
    private static ResourceBundle bundle;
    private PieceWorkspace app;
    private BeanTreeTableModel propertyModel = null;
    private PropertySheetBase propertyTable = null;
    static { 
	bundle = HighCContext.getBundle(ViewInspector.class);
    }
}
