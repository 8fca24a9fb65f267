/*
 * Each drag event moves the point that HandleMove grabbed. It adds the mouse offset from the press
 * point to the point's starting position: in time always, and in linear frequency unless Shift is
 * held. It then snaps the result to the grid, and either stores it or, on reaching a neighbour,
 * switches the drag to that neighbour.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.interaction.transitions.Drag;

/**
 * Moves the grabbed point of a sound with the mouse (in time only with Shift). A point dragged
 * onto a neighbour removes itself while the sound keeps more than two points, and the drag goes
 * on with that neighbour.
 */
final class HandleMoveDrag extends Drag {
  private final HandleMove owner;

  HandleMoveDrag(final HandleMove owner, final HandleMove state) {
    super(state);
    this.owner = owner;
  }

  public void action(final EventObject e) {
    if (owner.pointProperty == null || owner.getSelection() == null || owner.pressPoint == null
        || owner.movingPoint == null)
      return;
    TimePoint p = owner.pointAt(this, e);
    double dt = p.getT() - owner.pressPoint.getT();
    double df = 0;
    if ((getMouseEvent(e).getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) == 0)
      df = TimePoint.fToLinear(p.getF()) - TimePoint.fToLinear(owner.pressPoint.getF());
    // The offset is applied to the starting position, not the last one, so repeated events don't
    // add up.
    p.setT(owner.movingPoint.getT() + dt);
    p.setF(TimePoint.linearToF(owner.movingPoint.getLinearF() + df));
    owner.snapToGrid(p);
    SimpleSound ms = (SimpleSound) owner.pointProperty.getParent().getParent().getValue();
    int i = owner.handleIndex;
    int neighbour = -1;
    if (i > 0 && ms.getPoint(i - 1).getT() >= p.getT())
      neighbour = i - 1;
    else if (i < ms.getPointCount() - 1 && ms.getPoint(i + 1).getT() <= p.getT())
      neighbour = i + 1;
    if (neighbour < 0) {
      owner.pointProperty.setAndNotify(p);
    } else {
      BeanNode sound = owner.getSelection().getSelectable().getChild(owner.soundIndex);
      if (sound != null && sound.getProperty("points").getChildCount() > 2) {
        sound.getProperty("points").removeAttribute("" + i);
        // After point i is removed, a right neighbour at i+1 moves down to i, and a left one stays
        // at i-1; e.g. i 2 gives 1 or 2.
        owner.handleIndex = Math.min(i, neighbour);
        owner.pointProperty = sound.getProperty("points." + owner.handleIndex);
        if (owner.pointProperty != null)
          owner.movingPoint = (TimePoint) owner.pointProperty.getValue();
        // The press point is reset, so later offsets start from the neighbour's current position.
        owner.pressPoint = owner.pointAt(this, e);
      }
    }
    SoundVisualization.getCache().remove(ms);
    owner.repaint();
  }
}
