/*
 * Edits a time function shown in an Editor view by dragging with button 1. Moving the mouse keeps
 * curPoint up to date, which visit draws as a vertical cursor line with a numeric readout.
 * Pressing on an unlocked function enters dragPoint. Entering it normalizes the function and keeps
 * a copy of its points bean. Each press or drag position then either inserts a point or moves a
 * neighbouring point onto the cursor and merges close points. Leaving dragPoint commits the
 * function, posting one "points" property change from the stored copy to the edited function.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.EventObject;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.WaveformFunction;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Move;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

public class EditTimeFunction extends GraphicState{
  GraphicState dragPoint = new GraphicState("dragPoint"){
    // The function being edited, set on enter and cleared on leave. While it is null, editPoint
    // does nothing.
    TimeFunction f;

    {
      add(new Drag(this){
          public void action(EventObject e){
            curPoint = point(getPoint(e));
            editPoint(curPoint);
          }
      });
    }
    
    public void enter(Transition t, EventObject e){
      super.enter(t,e);

      // The function is normalized and its points are stored here, before any edit, so that commit
      // can report the old value.
      f = getAndLockFunction();
      if(f == null)
        return;

      if(t instanceof MouseTransition)
        editPoint(point(((MouseTransition)t).getPoint(e)));

    }

    public void leave(Transition t, EventObject e){
      commit(f);
      f = null;
      repaint();
      super.leave(t,e);
    }

    // Sixteen device points converted into function time units through the view's x scale, so the
    // merge distance looks the same at every zoom level.
    double mergeMargin(){
      Point2D p = new Point2D.Double(1,1);
      GraphicContext.get().pointSize(p);

      return 16*p.getX() / this.getView().getViewTransform().getScaleX();
    }

    void editPoint(Point2D p){
      if(f == null || f.isLocked())
        return;

      // Values are clamped to the range 0..1. For example, a drag to y=1.3 sets a value of 1.
      if(p.getY() < 0)
        p.setLocation(p.getX(),0);
      if(p.getY() > 1)
        p.setLocation(p.getX(),1);
      
      int idx = findIndex(p.getX());
      // The cursor must lie between two existing points. An index of -1 means it is before the
      // first point, and pointCount means no point lies after it; both are rejected.
      if(idx < 0 || idx > f.getPointCount() - 2)
        return;

      double margin = mergeMargin();
      TimePoint tpl = f.getPoint(idx),
        tpr = f.getPoint(idx + 1);

      // The point near the cursor is moved onto it. The first point (idx 0) is never moved here,
      // and neither is the last, which the idx check on the right side excludes.
      if(Math.abs(tpl.getT() - p.getX()) < margin){
        // merge left
        if(idx > 0){
          tpl.setF(p.getY());
          tpl.setT(p.getX());
          merge(idx);
          fixUp();
        }
      }
      else if(Math.abs(tpr.getT() - p.getX()) < margin){
        // merge right
        if(idx < f.getPointCount() - 2){
          tpr.setF(p.getY());
          tpr.setT(p.getX());          
          merge(idx + 1);
          fixUp();
        }
      }
      else{
        // insert a new point inside the range
        if(p.getX() > 0 && p.getX() < 1)
          f.insertPoint(p.getX(),p.getY());
      }

      repaint();
    }

    // Returns the index of the last point at or before t. For points at T 0, 0.5, 1 and t=0.3, the
    // first point with T greater than t is index 1, so 0 is returned.
    int findIndex(double t){
      for(int i = 0;i < f.getPointCount();i++)
        if(f.getPoint(i).getT() > t)
          return i - 1;

      return f.getPointCount();
    }

    void fixUp(){
      // After a merge makes every value equal, the second point is raised to 1 so the function
      // keeps a non-zero range.
      if(f.maxVal() == f.minVal() && f.getPointCount() > 2)
        f.getPoint(1).setF(1);
    }

    // Removes point n when it lies within the margin of its left neighbour, or else of its right
    // neighbour. Functions with three or fewer points are never reduced.
    void merge(int n){
      if(f.getPointCount() <= 3)
        return;
      
      double margin = mergeMargin();

      if(n > 0){
        TimePoint p1 = f.getPoint(n - 1),p2 = f.getPoint(n);
        if(Math.abs(p1.getT() - p2.getT()) < margin){
          // Setting a point to null removes it from the function, as editPoint relies on.
          f.setPoint(n,null);
          return;
        }
      }
      
      if(n < f.getPointCount() - 1){
        TimePoint p1 = f.getPoint(n),p2 = f.getPoint(n + 1);
        if(Math.abs(p2.getT() - p1.getT()) < margin){
          f.setPoint(n,null);
          return;
        }
      }
    }

  };

  public EditTimeFunction(){
    this("Edit");
 }

  public EditTimeFunction(String n){
    super(n);

    add(new Move(){
        // track the cursor for the mouseover readout
        public void action(EventObject e){
          curPoint = point(getPoint(e));
          repaint();
        }
    });
    // The drag state is entered only when the view holds a function that is not locked.
    add(new Press(1,dragPoint){
        public boolean guard(EventObject e){
          return getFunction() != null && !getFunction().isLocked();
        }
        
        public void action(EventObject e){
          curPoint = point(getPoint(e));
          repaint();
        }
    });
    // Releasing button 1 from dragPoint returns to this state, which runs dragPoint's commit on
    // the way.
    add(new Release(1,this));
  }

  public Cursor getCursor(){
    return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  }

  Point2D curPoint = null;

  /**
   * One shared static rectangle is reused for every handle drawn.
   */
  static Rectangle2D rectangle = new Rectangle2D.Double();

  void drawSelected(GraphicVisitor v, TimeFunction f){
    if(f.getPointCount() <= 1)
      return;

    Point2D p = new Point2D.Double(1,1);
    GraphicContext.get().pointSize(p);

    // Handles are 8 by 8 device points. The y size is taken as an absolute value because the
    // view's y axis may be flipped.
    double sx = 8 * p.getX(), sy = Math.abs(8 * p.getY());

    StyleSheet ss = StyleSheet.get();
    // Only inner points get handles; the first and last are skipped. T is divided by the
    // function's end to place each handle on the 0..1 axis.
    for(int i = 1;i < f.getPointCount() - 1;i++){
      rectangle.setFrame(f.getPoint(i).getT() / f.getEnd() - sx / 2,
                         f.getPoint(i).getF() - sy / 2,
                         sx,
                         sy);

      ss.drawBackground(v,rectangle, Widget.ACTIVE);
      ss.drawForeground(v,rectangle, Widget.ACTIVE);
    }
  }

  public void visit(GraphicVisitor v){
    // Draws nothing unless there is either a cursor position or an active interactor, and only
    // when the view's model is a TimeFunction.
    if((curPoint == null && !interactor().isActive()) || getView() == null || !(getFunction() instanceof TimeFunction))
      return;

    StyleSheet ss = StyleSheet.get();

    Object transform = v.pushTransform(getView().getViewTransform());

    if(interactor().isActive()){
      if(v.beginAnnotation("selection")){
        drawSelected(v,getFunction());
        v.endAnnotation("selection");
      }
    }

    if(curPoint != null){
      GraphicContext cntxt = GraphicContext.get();

      cntxt.setPaint(ss.getForeground(Widget.ACTIVE));
      cntxt.setFont(ss.getTextFont());

      Point2D p = new Point2D.Double(1,1);
      cntxt.pointSize(p);

      // One device pixel is used as the line width so that the cursor line stays thin at any zoom.
      cntxt.setLineWidth(1 / cntxt.maxPointSize(1,1));

      cntxt.draw(new Line2D.Double(curPoint.getX(),0,
                                  curPoint.getX(),1));
      
      String string = MessageFormat.format("t: {0,number,#.###} v: {1,number,#.###}",
                                           new Object[]{new Double(curPoint.getX()),
                                                        new Double(curPoint.getY())});
      // The readout is offset 10 points right and 15 points down from the cursor, in model units.
      v.doText(string,
               (float)(curPoint.getX() + 10 * p.getX()),
               (float)(curPoint.getY() + 15 * p.getY()));
    }

    v.popTransform(transform);
  }

  Object storedPoints = null;

  /**
   * Normalizes the function and marks it modified. When the view is an Editor, it posts a deferred
   * "points" change from the snapshot taken at enter to the function, and then clears the
   * snapshot. Waveform functions also get their colour reset once here, at the end of each drag.
   */
  void commit(TimeFunction f){
    if(f == null || f.isLocked())
      return;

    f.normalize();
    f.modified();
    if(getView() instanceof Editor){
      Editor editor = (Editor)getView();

      PropertyChangeEvent evt = new PropertyChangeEvent(editor.getBean(),"points", 
                                                        storedPoints,
                                                        f);
      editor.getBean().getChild("points").defferedPropertyChange(evt);
      storedPoints = null;

      // once per edit cycle sound is recolored
      if(f instanceof WaveformFunction)
        ((WaveformFunction)f).resetColor();
    }
  }

  TimeFunction getAndLockFunction(){
    TimeFunction f = getFunction();
    if(f == null || f.isLocked())
      return null;
    
    f.normalize();

    if(getView() instanceof Editor){
      Editor editor = (Editor)getView();
      storedPoints = editor.getBean().getChild("points").duplicateValue();
    }

    // The function is read from the view again instead of reusing the local variable.
    return getFunction();
  }

  TimeFunction getFunction(){
    return (TimeFunction)getView().getModel();
  }

  /**
   * Maps a mouse position first into viewing space and then through the inverse view transform
   * into function coordinates. If the transform cannot be inverted, the viewing-space point is
   * returned unchanged.
   */
  Point2D point(Point2D pf){
    Point2D pt = pf;

    pt = toViewingSpace(pt);

    try{
      return getView().getViewTransform().inverseTransform(pt,null);
    }
    catch(NoninvertibleTransformException e){
      return pt;
    }
  }

  public void leave(Transition t,EventObject e){
    super.leave(t,e);
    // Clearing curPoint makes visit stop drawing the readout once this state is left.
    curPoint = null;
  }

}
