package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.SelectedSoundVisualization;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Workspace;
import org.zennenor.util.selection.SelectionModel;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.SelectionVisualization;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.MouseInteractor;
import org.zennenor.util.view.widgets.StyleSheet;

/**
 * common base state for sound editing. provides helpers to convert mouse
 * positions to time points, to snap points to the score grid and to draw the
 * selection and handles.
 */
public class PieceState extends GraphicState
  {

  /**
   * size of handles
   */
  private static int handleSize = 8;

  /** pre-allocated area(s) for drawing, re-used each call without clearing.*/
  private static Rectangle2D r = new Rectangle2D.Double();

  /** a plain stroke of width 1. */
  static BasicStroke stroke = new BasicStroke(1.0f);

  /**
   * the visualization used to draw <em>selected sounds</em>. it is also used
   * by the selection visualization.
   */
  protected static SelectedSoundVisualization selectedVisualization;

  /**
   * the visualization used to draw the whole <em>selection</em> (selection
   * container).
   *
   * @see #selectedVisualization
   */
  protected static SelectionVisualization selectionVisualization;

  /**
   * @return the point under the mouse in model space, with the time scaled
   *         by the piece's duration and the frequency converted from the
   *         linear scale.
   */
  protected TimePoint pointAt(MouseInteractor mouse, EventObject event)
    {
    // same mouse-to-model conversion as EditTimeFunction.toModelSpace, including the fallback on a
    // non-invertible transform.
    Point2D at = toViewingSpace(mouse.getPoint(event));
    try
      {
      at = (getView().getTransform()).inverseTransform(at, null);
      }
    catch(NoninvertibleTransformException ex)
      {
      // keep the viewing space point.
      }
    // x is scaled by the piece's duration, e.g. x 0.25 with duration 8 gives time 2. y goes from
    // the linear scale to a frequency.
    return new TimePoint(at.getX() * getContextProvider().getDuration(), TimePoint.linearToF(at.getY()));
    }

  /**
   * snap point to grid. takes a point in model space & manipulates the
   * coordinates. the grid is read from the visualization; without one the
   * point is returned unchanged.
   */
  protected final TimePoint snapToGrid(TimePoint test)
    {
    if(! (getVisualization() instanceof ContextProviderVisualization))
      return test;

    ContextProviderVisualization mv;
    if((mv = (ContextProviderVisualization)getVisualization()) == null || mv.getScoreGrid() == null) return test; // no grid here.
    // snapping runs with the view's dispatcher as current painter. the previous painter is
    // restored afterwards.
    ViewPainter savePainter = ViewPainter.current();
    ViewPainter.setCurrent(getView().getDispatcher());

    // frequency is snapped before time. both use the selection's document as the application.
    test.setF(mv.getScoreGrid().snapY((PieceWorkspace)getSelectionContext(), test.getF()));
    test.setT(mv.getScoreGrid().snapX((PieceWorkspace)getSelectionContext(), test.getT()));

    // restore painter
    ViewPainter.setCurrent(savePainter);

    return test;
    }

  /**
   * draws a small marker rectangle at a point.
   */
  protected static void drawPointMarker(ViewVisitor visitor, TimePoint vp)
    {
    // marker extends 3 device units to each side of the point.
    Point2D pt = new Point2D.Double(3, 3);
    visitor.toUserPoint(pt);
    // the frequency is drawn on the linear scale.
    Point2D pos = new Point2D.Double(vp.getT(), TimePoint.fToLinear(vp.getF()));
    visitor.visitShape(new Rectangle2D.Double(pos.getX() - pt.getX(), pos.getY() + pt.getY(), 2 * pt.getX(), 2 * Math.abs(pt.getY())), false);
    }

  /**
   * draws a handle on a point, highlighted while this state is entered.
   */
  public void drawHandle(ViewVisitor visitor, TimePoint point)
    {
    Point2D pt = new Point2D.Double(1, 1);
    visitor.toUserPoint(pt);
    double hw = handleSize * pt.getX();
    double hh = Math.abs(handleSize * pt.getY());
    // the handle is centered on the point, with its frequency on the linear scale.
    r.setFrame(point.getT() - hw / 2, point.getLinearF() - hh / 2, hw, hh);
    visitor.setNodeState(this, r);
    StyleSheet styles = StyleSheet.get();
    // an entered state uses type 3 on a plain background. otherwise type 1 on the selected
    // background.
    int type = isEntered() ? 3 : 1;
    if(isEntered())
      styles.drawBackground(visitor, r, 3);
    else
      styles.drawSelectedBackground(visitor, r, 1);
    styles.drawForeground(visitor, r, type);
    }

  public void visit(ViewVisitor visitor)
    {
    if(getSelection()==null || getSelection().getSelectedCount()==0)return;
    Object state = visitor.pushTransform(getView().getTransform());
    // enter model space, scaled to the piece's duration.
    AffineTransform duration = new AffineTransform();
    // maps time into 0..1, e.g. duration 8 puts time 4 at x 0.5.
    duration.scale(1d / getContextProvider().getDuration(), 1);
    Object durationState = visitor.pushTransform(duration);

    // show sound attributes only where the visualization asks for them.
    if(getView().getVisualization() instanceof ContextProviderVisualization)
      {
      ContextProviderVisualization pmv = (ContextProviderVisualization)getView().getVisualization();
      // the visualization is shared by all states, so its settings are set again on every visit.
      selectedVisualization.setShowAttributes(pmv.isShowSoundAttributes());
      }
    else
      selectedVisualization.setShowAttributes(false);

    // subclasses pick the feedback type by overriding getSelectionFeedbackType.
    selectedVisualization.setFeedbackType(getSelectionFeedbackType());

    selectionVisualization.visit(visitor, getSelection());

    // transforms are popped in the reverse order they were pushed.
    visitor.popTransform(durationState); // duration
    visitor.popTransform(state); // visualization

    }

  /**
   * @return the feedback type used to draw the selection.
   */
  public int getSelectionFeedbackType()
    {
    return 1;
    }

  /**
   * @return SelectionModel object of this beanView. may be null.
   */
  protected final SelectionModel getSelection()
    {
    // the view must be a BeanView, or the cast throws.
    return (SelectionModel)((BeanView)getView()).getSelection();
    }

  /**
   * @return ContextProvider of view
   */
  protected final ContextProvider getContextProvider()
    {
    return (ContextProvider)getView().getModel();
    }

  protected final MainVisualization getVisualization()
    {
    return (MainVisualization)getView().getVisualization();
    }

  /**
   * @return the selection's document, or null if there is no selection.
   */
  protected final Workspace getSelectionContext()
    {
    if(getSelection()==null)return null;
    return getSelection().getDocument();
    }

  /**
   * repaints the view when this state is entered.
   */
  public void enter(Transition transition, EventObject event)
    {
    super.enter(transition, event);
    repaint();
    }

  public PieceState(String s)
    {
    super(s);
    }

  /**
   * the selection visualization wraps the selected sound visualization, so this one is created
   * first.
   */
  static
    {
    selectedVisualization = new SelectedSoundVisualization();
    selectionVisualization = new SelectionVisualization(selectedVisualization);
    }
  }
