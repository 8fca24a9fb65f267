package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.TimePointListener;
import org.zennenor.util.HighCContext;
import org.zennenor.util.view.NodeCursor;
import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 * resizes the selected sounds by dragging a handle of the selection
 * rectangle. the whole operation is one undoable step, working on copies of
 * the selected sounds.
 */
public class HandleResize extends PieceState
  {
  /** cache for translated strings */
  static ResourceBundle bundle = HighCContext.getBundle(HandleResize.class);
  
  /**
   * anchor position of the resize, taken from the selection rectangle.
   */
  private double anchorPos = 0;
  
  /**
   * width or height of the selection rectangle before resizing.
   */
  private double anchorExtent = 1;

  /**
   * index of the pressed handle, -1 if none.
   */
  int handle = -1;

  /**
   * the selected sounds as they were before the drag.
   */
  List soundSnapshots = new ArrayList();

  /** copies of them that are modified during the drag. */
  List sounds = new ArrayList();

  /**
   * passed to each move and resize of a sound.
   */
  private TimePointListener listener = new HandleResizeListener(this);

  /**
   * result of the last resize, passed into the next one.
   */
  boolean changed = false;

  /**
   * state active while a handle is dragged.
   */
  private GraphicState dragState = new HandleResizeDragState(this, "drag");
  
  /**
   * each copy is moved against the snapshot at the same index, so both lists must stay in step.
   */
  final void moveSounds(double dx, double dy)
    {
    HashMap bitmapCache = SoundVisualization.getCache();
    Sound s;
    for(int i = 0; i < sounds.size(); i++)
      {
      s = (Sound)sounds.get(i);
      s.move((Sound)soundSnapshots.get(i), dx, dy, listener);
      // clear cache now.
      bitmapCache.remove(s);
      }
    }
    
  final void resizeSounds(double dx, double dy)
    {
    HashMap bitmapCache = SoundVisualization.getCache();
    boolean hit = false;
    Sound s;
    for(int i = 0; i < sounds.size(); i++)
      {
      s = (Sound)sounds.get(i);
      hit = s.resize((Sound)soundSnapshots.get(i), dx, dy, anchorPos, anchorExtent, changed, handle, listener);
      // clear cache now.
      bitmapCache.remove(s);
      }
    // only the last sound's result is kept. with no sounds it becomes false.
    changed = hit;
    }
    
    
  public HandleResize()
    {
    this("HandleResize");
    }
    
  public HandleResize(String key)
    {
    this(key, MouseEvent.BUTTON1);
    }
    
  public HandleResize(String key, int button)
    {
    super(key);
    
    add(dragState);
    // a press goes to the drag state and a release returns to the parent state.
    add(new Press(button, dragState));

    add(new Release(button, Transition.PARENT_STATE));
    }

  /**
   * find out the handle indicated.
   */
  public int getHandle(EventObject event)
    {
    /* get node handle. */
    NodeCursor cursor = new NodeCursor(((MouseViewEvent)event).getHitNode());
    ViewNode n;
    while(cursor.isValid())
      {
      n = cursor.next();
      if(n.object instanceof TimePoint) return n.index;
      }
    return -1;
    }

  /**
   * find out the selection's bounding box.
   */
  public Rectangle2D getRectangle(EventObject event)
    {
    NodeCursor cursor = new NodeCursor(((MouseViewEvent)event).getHitNode());
    ViewNode n;
    while(cursor.isValid())
      {
      n = cursor.next();
      // the bounding box is the parent item of the first node whose parent holds a rectangle.
      if(n.parent!=null && n.parent.object instanceof Rectangle2D)return(Rectangle2D)n.parent.object;
      }
    return null;
    }

  public void enter(Transition transition, EventObject event)
    {
    if(event instanceof MouseViewEvent)
      {
      Rectangle2D r = getRectangle(event);
      handle = getHandle(event);

      if(handle >= 0)
        {
        if(handle == 0 || handle == 2)
          {
          // handles 0 and 2 resize horizontally around the opposite side. e.g. a box over x 10..30
          // with handle 0 gives anchor 30 and extent 20.
          anchorPos    = (handle==0 ? r.getMaxX() : r.getMinX());
          anchorExtent = r.getWidth(); /* keep absolute value. */
          }
        else if(handle == 1 || handle == 3)
          {
          // handle 1 anchors at the top y value, handle 3 at the bottom.
          anchorPos = (handle==1 ? r.getMinY() : r.getMaxY());
          anchorExtent = r.getHeight();
          }
        }
      }
    // called after the anchor is set, since PieceState.enter repaints.
    super.enter(transition, event);
    }
          
  public void visit(ViewVisitor visitor)
    {
    // draws nothing while resizing.
    }
  
  public Cursor getCursor()
    {
    return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }
  }
