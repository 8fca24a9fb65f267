/*
 * Builds a panel that shows the piece through one PieceView wrapped in a MultiLinesZoomablePane
 * split into three stacked lines, with the document manager's default interactor attached to that
 * view; view() hands back the same view for callers to drive.
 */
package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

import org.zennenor.upic.app.PieceView;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.view.MainDocumentView;
import org.zennenor.util.view.MultiLinesZoomablePane;
import org.zennenor.util.view.View;

/**
 * A pane to display an overview of the piece.
 * It shows three lines of the piece, stacked.
 *
 */
public class PieceOverview extends JPanel {

	static final long serialVersionUID = 1L;
	MultiLinesZoomablePane pane;
	SimpleDocumentManager context;
	
    public PieceOverview(SimpleDocumentManager context) {
        super(new BorderLayout());
        this.context = context;
        
        View pdv = new PieceView(context);
        this.context.getDefaultInteractor().attachTo(pdv, true);
        
        AffineTransform at = new AffineTransform();
        // Translate followed by scale composes so a point maps as y' = 3y - 1.6 with x unchanged:
        // y = 0 lands at -1.6 and y = 1 at 1.4.
        at.translate(0,-1.6f);
        at.scale(1,3);
        pdv.setViewTransform(at);
        
        this.pane = new MultiLinesZoomablePane(pdv);
        this.pane.setNumLines(3);
        this.add(pane, BorderLayout.CENTER);
    }

    /**
     * @return the view of the overview
     */
    public MainDocumentView view() {
        return (MainDocumentView)pane.getView();
    }
}
