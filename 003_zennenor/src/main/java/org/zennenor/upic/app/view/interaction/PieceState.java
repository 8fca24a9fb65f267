package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.SelectedSoundVisualization;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.triggers.MouseTrigger;

/**
 * A tool state editing the piece shown in its view: it converts mouse positions to time points
 * (time in seconds, pitch in Hz), snaps them to the scales of the view and draws points.
 */
public abstract class PieceState extends GraphicState {
  /** Draws the selected sounds of the tools. */
  public static SelectedSoundVisualization selectionVisualization = new SelectedSoundVisualization();

  protected BasicStroke pointStroke = new BasicStroke(1f);

  public PieceState(String name) {
    super(name);
  }

  /** The window of the view. */
  public WorkspaceController getProject() {
    if (getView() instanceof org.zennenor.util.view.ContextView) {
      return ((org.zennenor.util.view.ContextView) getView()).getWorkspace();
    }
    return null;
  }

  public Piece getPiece() {
    return getView() != null && getView().getModel() instanceof Piece ? (Piece) getView().getModel() : null;
  }

  /** The visualization of the piece in the view. */
  public ContextProviderVisualization getPieceView() {
    return getView() != null && getView().getVisualization() instanceof ContextProviderVisualization ? (ContextProviderVisualization) getView().getVisualization() : null;
  }

  /** The selection of the sounds of the piece. */
  public SoundSelection getSelection() {
    WorkspaceController project = getProject();
    return project != null && project.getSelection() instanceof SoundSelection ? (SoundSelection) project.getSelection() : null;
  }

  public int getSelectionFeedbackType() {
    return 1;
  }

  /** Draws the selected sounds, as the feedback type of the state asks, in the selection layer. */
  public void visit(Painter p) {
    SoundSelection selection = getSelection();
    Piece piece = getPiece();
    if (selection == null || piece == null || selection.getSelectedCount() == 0 || piece.getDuration() <= 0 || !p.acceptNode("selection")) {
      return;
    }
    Object style = p.pushTransform(getView().getTransform());
    AffineTransform t = new AffineTransform();
    t.scale(1 / piece.getDuration(), 1);
    Object coordinates = p.pushTransform(t);
    selectionVisualization.setShowAttributes(false);
    selectionVisualization.setFeedbackType(getSelectionFeedbackType());
    for (java.util.Iterator i = selection.getSelectedItems().iterator(); i.hasNext();) {
      Object sound = i.next();
      if (sound instanceof org.zennenor.upic.model.SimpleSound) {
        selectionVisualization.draw(p, (org.zennenor.upic.model.SimpleSound) sound, piece, true);
      } else if (sound instanceof org.zennenor.upic.model.AbstractSoundInstance) {
        selectionVisualization.draw(p, (org.zennenor.upic.model.AbstractSoundInstance) sound, piece, true);
      }
    }
    p.restoreTransform(coordinates);
    p.restoreTransform(style);
    p.addData("selection");
  }

  /** The time point under the mouse of the event. */
  protected TimePoint toTimePoint(MouseTrigger trigger, EventObject event) {
    Point2D p = toViewingSpace(trigger.getPoint(event));
    try {
      getView().getTransform().inverseTransform(p, p);
    } catch (NoninvertibleTransformException e) {
    }
    double duration = getPiece() == null ? 1 : getPiece().getDuration();
    return new TimePoint(p.getX() * duration, TimePoint.linearToF(p.getY()));
  }

  /** Snaps the point to the time and pitch scales of the view, in place. */
  public TimePoint snap(TimePoint point) {
    ContextProviderVisualization v = getPieceView();
    if (v != null && v.getScoreGrid() != null && getProject() instanceof LevelConverter) {
      LevelConverter lc = (LevelConverter) getProject();
      point.setT(v.getScoreGrid().snapX(lc, point.getT()));
      point.setF(v.getScoreGrid().snapY(lc, point.getF()));
    }
    return point;
  }

  /** The size of one pixel in the current painting units. */
  private static Point2D pixel() {
    Point2D.Double pt = new Point2D.Double(1, 1);
    if (RenderContext.current() != null) {
      RenderContext.current().toUnits(pt);
    }
    return pt;
  }

  /** Draws a point as a small cross. */
  public static void drawPoint(Painter p, TimePoint point) {
    Point2D px = pixel();
    double x = point.getT(), y = point.getLinearF(), dx = 3 * Math.abs(px.getX()), dy = 3 * Math.abs(px.getY());
    p.paintShape(new Line2D.Double(x - dx, y, x + dx, y), false);
    p.paintShape(new Line2D.Double(x, y - dy, x, y + dy), false);
  }

  /** Draws the handle of a point: a small square. */
  public void drawHandle(Painter p, TimePoint point) {
    Point2D px = pixel();
    double dx = 3 * Math.abs(px.getX()), dy = 3 * Math.abs(px.getY());
    p.paintShape(new Rectangle2D.Double(point.getT() - dx, point.getLinearF() - dy, 2 * dx, 2 * dy), true);
  }
}
