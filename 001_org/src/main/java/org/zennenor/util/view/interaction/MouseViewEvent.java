/*
 * Pairs a mouse event with the view node it hit, reporting the mouse point and handing back the
 * raw event so InputStateMachine can consume it.
 */
package org.zennenor.util.view.interaction;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.zennenor.util.view.ViewNode;

public final class MouseViewEvent extends HitEvent implements InputEventSource {

  private MouseEvent e;

  public MouseViewEvent(MouseEvent e, ViewNode v) {
    super(v, e.getSource());
    this.e = e;
  }

  public final Point2D getPoint() {
    return e.getPoint();
  }

  public final InputEvent getInputEvent() {
    return e;
  }
}
