/*
 * Panel that shows a cursor view of the workspace in a zoomable pane split into three lines. It
 * uses the workspace's undo support and a fixed initial vertical transform.
 */
package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

import org.zennenor.upic.app.CursorView;
import org.zennenor.util.Workspace;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.DocumentViewComponent;
import org.zennenor.util.view.MultiLinesZoomablePane;

public class PieceOverview extends JPanel {

    private MultiLinesZoomablePane zoomablePane;
    private Workspace piece;

    public PieceOverview (Workspace piece) {
        super (new BorderLayout ());
        this.piece = piece;
        BaseView base = new CursorView (piece);
        piece.getUndoSupport ().attachTo (base, true);
        AffineTransform transform;
        transform = new AffineTransform ();
        // Points are scaled by 3 before the shift, so a value y lands at 3y - 1.6.
        transform.translate (0.0, -1.600000023841858);
        transform.scale (1.0, 3.0);
        base.applyTransform (transform);
        zoomablePane = new MultiLinesZoomablePane (base);
        zoomablePane.setNumLines (3);
        add (zoomablePane, BorderLayout.CENTER);
    }

    /**
     * Cast from whatever view the zoomable pane holds.
     */
    public DocumentViewComponent view () {
        return (DocumentViewComponent) zoomablePane.getView ();
    }

}
