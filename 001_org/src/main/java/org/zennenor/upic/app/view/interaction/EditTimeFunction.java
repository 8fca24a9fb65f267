package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.EventObject;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.WaveformFunction;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Release;
import org.zennenor.util.view.widgets.StyleSheet;

/**
 * user interface state for editing a time function. editing is performed
 * directly with the mouse, in model space. operations possible are addition
 * and removal of points and moving existing points. points are added by
 * pressing on an empty spot. pressing on an existing point lets you move it.
 * <p>
 * this state manages edits on a single function. the function being edited is
 * obtained from the view's model.
 */
public class EditTimeFunction extends GraphicState
  {
  
  /**
   * the cursor position shown as feedback line and text. null hides it.
   */
  Point2D cursorPoint = null;
  
  /**
   * drag state entered by a button-1 press. it edits the function through beginEdit and commitEdit
   * of this state.
   */
  private GraphicState dragPointState = new EditTimeFunctionDragState(this, "dragPoint");
  
  /** pre-allocated area for the handle, re-used each call without clearing.*/
  private static Rectangle2D r = new Rectangle2D.Double();
  
  public EditTimeFunction() 
    {
    this("Edit");
    }
    
  public EditTimeFunction(String key)
    {
    super(key);
    add(new Click(this));
    add(new EditTimeFunctionPress(this, MouseEvent.BUTTON1, dragPointState));
    add(new Release(MouseEvent.BUTTON1, this));
    }
  
  /**
   * We use the cross hair cursor to indicate an edit point.
   */
  public Cursor getCursor()
    {
    return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }
    
  /* --- view handling --------------------------------------- */
    
  public void visit(ViewVisitor visitor)
    {
    // nothing is drawn when there is no cursor point and the interactor is not active.
    if(cursorPoint == null && !interactor().isActive())return;
    if(getView()==null) return;
    if(!(getFunction() instanceof TimeFunction))return;
   
    StyleSheet style = StyleSheet.get();
    
    // everything below is drawn in view transform space. the pushed state is popped at the end, so
    // no return may come between.
    Object state = visitor.pushTransform(getView().getTransform());
    
    if(interactor().isActive() && visitor.shouldVisit("selection"))
      {
      // show a handle on each inner point of the function.
      TimeFunction f = getFunction();
      ViewVisitor v = visitor;
      
      if(f.getPointCount() > 1)
        {
        // the unit device vector converted to user units gives the handle size of 8 pixels in user
        // units.
        Point2D pickRect = new Point2D.Double(1,1);
        ViewPainter.current().toUserPoint(pickRect);
        double hw = 8*pickRect.getX(); 
        // height is kept positive whatever sign the user y unit has.
        double hh = Math.abs(8*pickRect.getY());
        StyleSheet styles = StyleSheet.get();
        // only inner points get handles. the first and last point are skipped, and a function of
        // two points shows none.
        for(int i=1;i<f.getPointCount()-1;i++)
          {
          // time is divided by the function's end to fit x into 0..1, e.g. t 2 with end 4 gives x
          // 0.5.
          r.setFrame(f.getPoint(i).getT()/f.getEnd()-hw/2,f.getPoint(i).getF()-hh/2, hw, hh);
          styles.drawBackground(v, r, 1);
          styles.drawForeground(v, r, 1);
          }
        }
      visitor.addData("selection");
      }
      
    if(cursorPoint!=null)
      {
      ViewPainter p;
      p = ViewPainter.current();
      p.setPaint(style.getForeground(1));
      p.setBaseFont(style.getTextFont());

      Point2D unit = new Point2D.Double(1,1);
      p.toUserPoint(unit);

      /* show a vertical cursor line. */
      p.setLineWidth(1.0f/p.toDeviceLength(1.0, 1.0));
      // the line spans y 0 to 1, the whole value range.
      p.draw(new Line2D.Double(cursorPoint.getX(), 0, cursorPoint.getX(), 1));
    
      // the label sits 10 and 15 device units off the cursor. values show at most 3 decimals, e.g.
      // 0.12345 gives "0.123".
      visitor.drawString(MessageFormat.format("t: {0,number,#.###} v: {1,number,#.###}",
        new Double[]{new Double(cursorPoint.getX()),
                     new Double(cursorPoint.getY())}), 
                     (float)(cursorPoint.getX()+unit.getX()*10), 
                     (float)(cursorPoint.getY()+unit.getY()*15));
      } // cursorPoint != null

    visitor.popTransform(state);
    }
      
  /* --- editing --------------------------------------------- */
  
  /**
   * finishes the edit of a function: normalizes it, marks it modified and, if
   * the view is a bean view, reports the change of its "points" property.
   * waveform functions get their color reset. nothing happens if
   * <code>function</code> is null or locked.
   * 
   * @see #beginEdit()
   */
  final void commitEdit(TimeFunction function)
    {
    if(function==null) return;
    if(function.isLocked())return;

    // the function is normalized before it is marked modified and the change is reported.
    function.normalize();
    function.modified();

    if(getView() instanceof BeanView)
      {
      BeanView bv = (BeanView)getView();
      // oldValue was copied in beginEdit. it is cleared after use so a later edit cannot report a
      // stale value.
      PropertyChangeEvent event = new PropertyChangeEvent(bv.getBean(), "points", oldValue, function);
      bv.getBean().getProperty("points").setValue(event);
      oldValue = null;

      if(function instanceof WaveformFunction) ((WaveformFunction)function).resetColor();
      }
    }
    
  private Object oldValue = null;
    
  /**
   * starts the edit of this state's current function. the function is
   * normalized and, if the view is a bean view, a copy of its "points"
   * property is kept as the old value for {@link #commitEdit(TimeFunction)}.
   * 
   * @return the function to edit, or null if there is none or it is locked.
   */
  final TimeFunction beginEdit()
    {
    TimeFunction function = getFunction();

    if(function == null)return null;
    if(function.isLocked())return null;
    function.normalize();

    if(getView() instanceof BeanView)  
      {
      BeanView bv = (BeanView)getView();
      // a copy is kept so the edit does not change the old value reported in commitEdit.
      oldValue = bv.getBean().getProperty("points").copy();
      }

    return getFunction();
    }

  /**
   * @return the <code>TimeFunction</code> that is the view's model.
   */
  final TimeFunction getFunction()
    {
    // the view's model must be a TimeFunction, or the cast throws. visit checks this before
    // drawing.
    return ((TimeFunction)getView().getModel());
    }
    
  /** converts a point to viewing space and from there to model space. */
  final Point2D toModelSpace(Point2D device)
    {
    Point2D user = toViewingSpace(device);
    try
      {
      // a non-invertible transform leaves the viewing space point as the result.
      user = getView().getTransform().inverseTransform(user, null);
      }
    catch(NoninvertibleTransformException e)
      {
      /* keep the viewing space point. */
      }
    return user;
    }
  
  /**
   * hides cursor point.
   */
  public void leave(Transition transition, EventObject event)
    {
    super.leave(transition, event);
    // clearing the point stops visit from drawing the cursor line and text.
    cursorPoint = null;
    }
  }
