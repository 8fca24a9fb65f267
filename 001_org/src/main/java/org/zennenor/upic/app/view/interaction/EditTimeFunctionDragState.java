package org.zennenor.upic.app.view.interaction;

import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.MouseInteractor;

/**
 * drag state of EditTimeFunction. it holds the function being edited from enter until leave.
 */
class EditTimeFunctionDragState extends GraphicState
  {
  
  private final EditTimeFunction owner;

    
  /* the function being edited while dragging. */
  private TimeFunction function;
  
  EditTimeFunctionDragState(EditTimeFunction editor, String s)
    {
    super(s);
    owner = editor;
    add(new EditTimeFunctionDrag(this, this));
    }
  
  public void enter(Transition transition, EventObject event)
    {
    super.enter(transition, event);
    // null when the function is missing or locked. dragPointTo then does nothing.
    function = owner.beginEdit();

    /* function is missing or read-only: this state can't proceed. */
    if(function==null) return;
    
    if(transition instanceof MouseInteractor)
      {// first drag point
      // the press point is applied at once, so a press without a drag already edits.
      dragPointTo(owner.toModelSpace(((MouseInteractor)transition).getPoint(event)));
      }
    }
    
  public void leave(Transition transition, EventObject event)
    {
    // commitEdit ignores a null function, so this is also correct when enter found nothing.
    owner.commitEdit(function);
    function = null;
    repaint();
    super.leave(transition, event);
    }
    
  private double pickRadius()
    {
    /* pick tolerance in model units: twice the handle size of 8 pixels. */
    Point2D pickRect = new Point2D.Double(1,1);
    ViewPainter.current().toUserPoint(pickRect);
    // division by the x scale turns the user-space size into model time units.
    return 2*8*pickRect.getX() / getView().getTransform().getScaleX();
    }
    
  final void dragPointTo(Point2D pos)
    {
    if(function==null || function.isLocked())return;
    // values are clamped to 0..1.
    if(pos.getY() < 0)pos.setLocation(pos.getX(), 0.0);
    if(pos.getY() > 1)pos.setLocation(pos.getX(), 1.0);

    /* find point index before position */
    int pt=0; // first point in segment that should be grabbed/changed.
    // pt ends as the index of the last point with t <= x. it is -1 when the first point lies right
    // of x, and the point count when no point does. e.g. times 0, .5, 1 and x .7 give pt 1.
    for(int i = 0; i < function.getPointCount(); i++)
      {
      if(function.getPoint(i).getT() > pos.getX())
        {
        pt=i-1;
        break;
        }
      pt = function.getPointCount();
      }
      
    // the segment pt..pt+1 must exist.
    if(pt < 0 || pt > function.getPointCount()-2) return; /* outside. */
      
    double tolerance = pickRadius();

    TimePoint a = function.getPoint(pt);
    TimePoint b = function.getPoint(pt+1);

    // when both ends are within tolerance, point a is the one grabbed.
    if(Math.abs(a.getT()-pos.getX()) < tolerance)
      {
      /* drag point a. the first point is not moved. */
      if(pt > 0)
        {
        a.setF(pos.getY());
        a.setT(pos.getX());
        removeNearbyPoint(pt);
        fixFlatFunction();
        }
      }
    else if(Math.abs(b.getT()-pos.getX()) < tolerance)
      {
      /* drag point b */
      if(pt < function.getPointCount()-2)
        {
        b.setF(pos.getY());
        b.setT(pos.getX());
        removeNearbyPoint(pt+1);
        fixFlatFunction();
        }
      }
    
    /* if dragged point coincides with neither a nor b, insert a new one inside (0, 1). */
    else if(pos.getX() > 0.0 && pos.getX() < 1.0)
      function.insertPoint(pos.getX(), pos.getY());

    repaint();
    }

    
  private void fixFlatFunction()
    {
    // only raised when an inner point exists. a two-point flat function stays flat.
    if(function.maxVal() == function.minVal() && function.getPointCount() > 2)
      // a flat function gets its first inner point raised to 1.
      function.getPoint(1).setF(1.0);
    }

  /**
   * removes the point at <code>pt</code> if it lies within the pick tolerance
   * of its previous or next point. functions with 3 or fewer points are left
   * alone.
   * 
   * @param pt
   *          the index of the point that was just moved.
   */
  private void removeNearbyPoint(int pt)
    {
    // dont let function degrade to nothing.
    if(function.getPointCount() <= 3)return;
    
    double tolerance = pickRadius();
    TimePoint a;
    TimePoint b;
    TimePoint c;
    // the moved point is the one dropped, never its neighbour.
    if(pt > 0)
      {
      a = function.getPoint(pt-1);
      b = function.getPoint(pt);
      if(Math.abs(a.getT()-b.getT()) < tolerance)
        {
        function.setPoint(pt, null);
        return;
        }
      }
          
    // the next point checked is never the last point of the function.
    if(pt < function.getPointCount()-2)
      {
      b = function.getPoint(pt);
      c = function.getPoint(pt+1);
      if(Math.abs(b.getT() - c.getT()) < tolerance)
        {
        function.setPoint(pt, null);
        return;
        }
      }
    }

  /** @return the state that owns the given drag state. */
  static EditTimeFunction getOwner(EditTimeFunctionDragState state)
    {
    return state.owner;
    }
  }
