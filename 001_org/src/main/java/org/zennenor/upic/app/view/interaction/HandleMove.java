/*
 * moves one point of a selected simple sound, as one undoable step. On entry it takes the hit node
 * of the mouse event and gets two things from it: the index of the hit point and the sound that
 * owns it. It then finds that sound's index in the piece and opens an undo command. It also looks
 * up the bean property that holds the point. HandleMoveDrag works on this state while the button
 * is held. Release returns to the parent state, and leave closes the command and resets the
 * indexes.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.HighCContext;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.NodeCursor;
import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.MouseInteractor;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 * moves a single point of a selected sound. the move is recorded as one
 * undoable step.
 */
public class HandleMove extends PieceState
  {
  /** cache for translated strings */
  private static ResourceBundle bundle = HighCContext.getBundle(HandleMove.class);
  
  /**
   * index of the hit sound among the piece's sounds, -1 when no simple sound was hit or after
   * leave.
   */
  int soundIndex;
  
  /**
   * the press position in model space, time scaled by the piece's duration.
   */
  TimePoint pressPoint = null;

  /**
   * index of the hit point within its sound, -1 when no point was hit.
   */
  int handleIndex;
  
  /**
   * the hit sound's "points.<handleIndex>" property, null until it is found.
   */
  BeanNode pointProperty = null;
  
  /**
   * the point held by pointProperty; set only when that property is found.
   */
  TimePoint movingPoint;
  
  public HandleMove(String key)
    {
    super(key);
    add(new HandleMoveDrag(this, this));
    // release changes our state back to the parent.
    add(new Release(MouseEvent.BUTTON1, Transition.PARENT_STATE));
    }
    
  public void enter(Transition transition, EventObject event)
    {
    super.enter(transition, event);
    // the casts mean this state must be entered by a mouse transition carrying a MouseViewEvent.
    pressPoint = pointAt((MouseInteractor)transition, event);
    handleIndex = getTopHandle((MouseViewEvent)event);
    soundIndex = -1;
    Sound t = getTopSound((MouseViewEvent)event);
    if(t==null || getSelection() == null || !(t instanceof SimpleSound)) return;
    soundIndex = Piece.getLocalIndex(t, getContextProvider().getSounds());

    pointProperty = null;

    // a command is opened only when both a point and a sound were found.
    if(handleIndex < 0 || soundIndex < 0 || getSelection()==null) return;

    getSelectionContext().getUndoManager().beginCommand(bundle.getString("Move Point"));
    BeanNode sound = getSelection().getSelectable().getChild(soundIndex);
    if(sound == null) return;
    // for example, handleIndex 2 gives the property path "points.2".
    pointProperty = sound.getProperty("points."+handleIndex);
    if(pointProperty!=null)movingPoint = (TimePoint)pointProperty.getValue();
    }
    
  public void leave(Transition transition, EventObject event)
    {
    // without a sound index nothing was begun, so only the fields are reset.
    if(soundIndex<0 || getSelection() == null)
      {
      handleIndex = -1;
      soundIndex = -1;
      pointProperty = null;
      super.leave(transition, event);
      return;
      }

		getSelectionContext().getUndoManager().endCommand();

		handleIndex = -1;
		soundIndex = -1;
		pointProperty = null;
    super.leave(transition, event);
    }
    
  /**
   * walks from the hit node and returns the grandparent of the first point node whose grandparent
   * is a simple sound; returns null if none.
   */
  public Sound getTopSound(MouseViewEvent node)
    {
    NodeCursor cursor = new NodeCursor(node.getHitNode());
    while(cursor.isValid())
      {
      ViewNode n;
      n = cursor.next();
      if(n.object instanceof TimePoint)
        if(n.parent != null && n.parent.parent != null && n.parent.parent.object instanceof SimpleSound)
          return (SimpleSound)n.parent.parent.object;
      }
    return null;
    }
    
  /**
   * the index of the first point node met from the hit node, or -1.
   */
  public int getTopHandle(MouseViewEvent node)
    {
    NodeCursor cursor = new NodeCursor(node.getHitNode());
    while(cursor.isValid())
      {
      ViewNode n;
      n = cursor.next();
      if(n.object instanceof TimePoint)
        return n.index;
      }
    return -1;
    }
    
  /**
   * @return the feedback type used to draw the selection while a point is moved.
   */
  public int getSelectionFeedbackType()
    {
    // PieceState.visit passes this to the selection drawing in place of the default 1.
    return 4;
    }
    
  
  public Cursor getCursor()
    {
    return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }
  }
