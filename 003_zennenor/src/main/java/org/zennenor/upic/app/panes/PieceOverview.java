/*
 * Shows the project's overview visualization in a three-line zoomable pane, with the project's
 * interactor attached so edits there reach the project.
 */
package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

import org.zennenor.upic.app.OverviewVisualization;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.view.DocumentView;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.MultiLinesZoomablePane;

public class PieceOverview extends JPanel {
	
	private MultiLinesZoomablePane pane;
	private WorkspaceController project;
	
	public PieceOverview(WorkspaceController c) {
		super(new BorderLayout());
		project=c;
		ModelView overview = new OverviewVisualization(project);
		project.getInteractor().attachTo(overview,true);
		AffineTransform t = new AffineTransform();
		// Translate then scale maps model y to 3y-1.6, so 0.6 lands at 0.2.
		t.translate(0,-1.6f);
		t.scale(1,3);
		overview.setTransform(t);
		pane = new MultiLinesZoomablePane(overview);
		pane.setNumLines(3);
		this.add(pane,BorderLayout.CENTER);
	}
	
	public DocumentView view() {
		return (DocumentView)pane.getView();			
	}		
}
