/*
 * Shows a piece's score and builds a tooltip giving the time and frequency under the mouse. The
 * mouse point is mapped from canvas coordinates into the unit score space by inverting the view
 * transform. It is then scaled to seconds and hertz and snapped to the visualization's score grid
 * before formatting.
 */
package org.zennenor.upic.app;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.text.MessageFormat;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.DocumentController;
import org.zennenor.util.view.DocumentView;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.Visualization;

public final class ScoreView
  extends DocumentView
{
  boolean painted = false;
  double zoom;
  Color backgroundColor = Color.WHITE;

  public ScoreView( DocumentController document)
  {
    super( document);
    new BasicStroke( 1.0F);
  }

  public ScoreView( DocumentController document, Visualization visualization)
  {
    super( document, visualization);
    new BasicStroke( 1.0F);
  }

  protected final void paintComponent( Graphics g)
  {
    // The painted flag is cleared before every repaint is passed on.
    painted = false;
    super.paintComponent( g);
  }

  public final String getToolTipText( MouseEvent e)
  {
    // No tooltip is shown when tooltips are disabled, when there is no canvas, or when the
    // top-level window is not active.
    if (!isTooltipEnabled())
      return null;
    if (getCanvas() == null)
      return null;
    {
      Container top = getTopLevelAncestor();
      if (top != null && top instanceof Window && !((Window) top).isActive())
        return null;
    }

    Point2D point = getCanvas().toViewingSpace( e.getPoint());

    try
    {
      // If the transform cannot be inverted, the point stays in viewing space and is used as it
      // is.
      point = getTransform().inverseTransform( point, null);
    } catch (NoninvertibleTransformException ex)
    {
    }

    // x is a fraction of the piece, so 0.5 on a 10 s piece gives 5 s; y is converted to a
    // frequency by TimePoint.linearToF.
    TimePoint timePoint = new TimePoint( point.getX() * ((Piece) getDocument()).getDuration(),
      TimePoint.linearToF( point.getY()));

    ContextProviderVisualization v = (ContextProviderVisualization) getVisualization();
    // The grid snaps against the current ViewContext, so this view's context is installed for the
    // two snaps and the previous one is restored afterwards.
    ViewContext viewContext = ViewContext.getCurrent();
    ViewContext.setCurrent( getViewContext());
    timePoint.setF( v.getScoreGrid().snapY( timePoint.getF()));
    timePoint.setT( v.getScoreGrid().snapX( timePoint.getT()));
    ViewContext.setCurrent( viewContext);

    // For example, t = 1.5 and f = 440 format as "1.5 s, 440 Hz"; at most two decimals are shown.
    return MessageFormat.format( "{0,number,#0.##} s, {1,number,#0.##} Hz", new Object[]{new Double( timePoint.getT()), new Double( timePoint.getF())});
  }
}
