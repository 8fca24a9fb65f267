/*
 * Shows the properties of the active view's visualization in a header-less tree table inside a
 * scroll pane. The constructor binds a BeanModel to the current visualization, or to null when no
 * view is active, and registers for ActiveViewChange events. activeViewChanged then rebinds the
 * model whenever another view becomes active.
 */
package org.zennenor.util.panes;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.util.Context;
import org.zennenor.util.beanedit.BeanModel;
import org.zennenor.util.beanedit.BeanTreeTable;
import org.zennenor.util.event.ActiveViewChange;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.gadget.treetable.JTreeTable;
import org.zennenor.util.view.Visualization;

/** Dialog for per-view parameters.
 */
public class ViewInspector extends JScrollPane implements ActiveViewListener {
	
	private static final long serialVersionUID = 1L;

	static ResourceBundle res = Context.getResources(ViewInspector.class);

	PieceManager context;
	
	BeanModel model = null;

	JTreeTable table = null;
	
	public ViewInspector(PieceManager context) {
		this.context = context;
		setPreferredSize(new Dimension(337, 400));
		Visualization visualization = null;
		if (this.context.getActiveView() != null)
			visualization = this.context.getActiveView().getVisualization();
		model = new BeanModel(visualization);
		table = new BeanTreeTable(model, context);
		table.setRowHeight(20);
		table.setTableHeader(null);
		setViewportView(table);

		// Registration must come after model is set, because activeViewChanged reads it.
		this.context.register(ActiveViewChange.class, this);
	}
	
	public String getName() {
		return res.getString("View Options Dialog");
	}
	
	public void activeViewChanged(ActiveViewChange c) {
		// Rebinding is skipped when the new view's visualization is the very object the model
		// already holds (identity comparison); a null new view clears the model.
		if (c.getNewView() != null && 
			model.getObject() != null &&
			c.getNewView().getVisualization() == model.getObject().getValue(true))
			return;
		if (c.getNewView() != null)
			model.setObject(c.getNewView().getVisualization());
		else model.setObject(null);
	}
	
} // End ViewInspector
