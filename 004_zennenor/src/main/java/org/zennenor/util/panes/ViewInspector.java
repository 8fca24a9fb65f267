/*
 * Feeds the active view's visualization, or null when there is none, into a BeanTableModel shown
 * in a header-less BeanTable. Registering for ViewChangeEvent lets activeViewChanged point the
 * model at whichever view becomes active.
 */
package org.zennenor.util.panes;

import org.zennenor.util.AppContext;
import org.zennenor.util.beanedit.BeanTable;
import org.zennenor.util.beanedit.BeanTableModel;
import org.zennenor.util.events.ViewChangeEvent;
import org.zennenor.util.events.ViewListener;
import org.zennenor.util.gadget.table.GadgetTable;
import org.zennenor.util.view.Visualization;

/**
 * Scroll pane showing the options of the active view's visualization in a table.
 */
public class ViewInspector extends javax.swing.JScrollPane implements ViewListener
{
  private static java.util.ResourceBundle bundle = AppContext.getBundle(ViewInspector.class);
  private org.zennenor.upic.app.UpicApplication app;
  private BeanTableModel model = null;
  private GadgetTable table = null;

  public ViewInspector(org.zennenor.upic.app.UpicApplication app)
  {
    this.app = app;

	setPreferredSize(new java.awt.Dimension(337,400));

    Visualization vis = null;
    if (this.app.getActiveView() != null)
      vis = this.app.getActiveView().getVisualization();

    model = new BeanTableModel(vis);
    table = new BeanTable(model, app);

    table.setRowHeight(20);
    table.setTableHeader(null);

    this.setViewportView(table);
    this.app.addListener(ViewChangeEvent.class, this);
  }

  public String getName()
  {
    // The label comes from this class's resource bundle under this key.
    return bundle.getString("View Options Dialog");
  }

  public void activeViewChanged(ViewChangeEvent event) {
    // A new view sharing the current non-null visualization leaves the model untouched, and a null
    // new view clears it; any other change installs the new view's visualization.
    if (event.getNewView() != null &&
    		model.getVisualization() != null &&
    		event.getNewView().getVisualization() == model.getVisualization())
    	return;
    if (event.getNewView() != null)
    	model.setVisualization(event.getNewView().getVisualization());
    else
    	model.setVisualization(null);
  }
}
