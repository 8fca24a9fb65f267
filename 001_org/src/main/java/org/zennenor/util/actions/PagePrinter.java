/*
 * Renders one view onto a printer page as a java.awt.print Printable. print sets quality rendering
 * hints, starts the view's painter on the page's imageable area, draws the visualization through a
 * Renderer under the view's transform, and then restores the previous painter and the graphics
 * transform.
 */
package org.zennenor.util.actions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.Renderer;
import org.zennenor.util.view.ViewPainter;

/**
 * Class<CODE>PagePrinter</CODE> implements a custom printer for the view.
 *
 */
final class PagePrinter implements Printable {
    private BaseView view;
    private int pageLimit = 0;

    PagePrinter(BaseView view, int pageLimit) {
        this.view = view;
        // The field is set to 1 whatever is passed, so print produces only page index 0 and
        // answers NO_SUCH_PAGE for every later index, which ends the print job.
        this.pageLimit = 1;
    }
    public final int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        if (pageIndex >= pageLimit)
            return Printable.NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g;
        // Printing favours output quality over speed, with antialiasing, pure stroke geometry and
        // quality colour and alpha handling.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        // Saved so the transform can be put back on the printer graphics once drawing is done.
        AffineTransform transform = g2.getTransform();
        // Draw the visualization
        Renderer renderer = new Renderer(view);
        // The painter that was current before printing is remembered and set back after drawing.
        ViewPainter old = ViewPainter.current();
        ViewPainter painter = view.getDispatcher();
        // Drawing is bounded to the imageable area, which excludes the page margins the printer
        // cannot reach.
        painter.beginAt(g2, pageFormat.getImageableX(), pageFormat.getImageableY(),
                pageFormat.getImageableWidth(), pageFormat.getImageableHeight());
        // The value returned by pushTransform must be handed to popTransform so the renderer's
        // transform stack stays balanced.
        Object o = renderer.pushTransform(view.getTransform());
        // With no visualization the page is still reported as existing and comes out blank.
        if (view.getVisualization() != null)
            view.getVisualization().visit(renderer, view.getModel());
        renderer.popTransform(o);

        // restore
        ViewPainter.setCurrent(old);
        g2.setTransform(transform);
        return Printable.PAGE_EXISTS;
    }
}
