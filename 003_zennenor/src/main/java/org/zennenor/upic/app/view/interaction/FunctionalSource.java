package org.zennenor.upic.app.view.interaction;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.MouseTrigger;
import org.zennenor.util.view.interaction.triggers.ShapeFilter;

/**
 * A mouse trigger of the Edit tool on the sounds under the mouse. The point grabbed by a press is
 * shared by the press, drag and release triggers of the tool.
 */
abstract class FunctionalSource extends MouseTrigger implements ShapeFilter {
  protected final Edit owner;
  /** the sound whose point is grabbed, its index in the piece and the index of the point */
  static Sound grabbedSound;
  static int grabbedIndex = -1, grabbedPoint = -1;
  /** true while the move of the grabbed point is an open edit */
  static boolean editOpen = false;

  FunctionalSource(int id, Edit owner, int button, int modifiers) {
    super(id, button, modifiers, null);
    this.owner = owner;
  }

  public boolean acceptsInput(InputEvent e) {
    return super.accepts(e);
  }

  public boolean acceptsItem(GraphicNode node) {
    return node.item instanceof Sound;
  }

  /** Tried before the transitions that do not look at shapes. */
  public boolean isHandledBy(Transition other, EventObject e) {
    return !(other instanceof ShapeFilter);
  }

  /** The sound under the mouse, or null. */
  Sound getSound(EventObject e) {
    if (!(e instanceof GraphicMouseEvent)) {
      return null;
    }
    for (GraphicNode n = ((GraphicMouseEvent) e).getNode(); n != null; n = n.child) {
      if (n.item instanceof Sound) {
        return (Sound) n.item;
      }
    }
    return null;
  }

  /** The index of the point of the sound within 5 pixels of the mouse, or -1. */
  int pointNear(org.zennenor.upic.model.SimpleSound sound, EventObject e) {
    TimePoint p = owner.toTimePoint(this, e);
    double duration = owner.getPiece().getDuration();
    java.awt.geom.AffineTransform t = owner.getView().getTransform();
    double sx = owner.getView().getWidth() * t.getScaleX() / duration, sy = owner.getView().getHeight() * t.getScaleY();
    for (int i = 0; i < sound.getPointCount(); i++) {
      TimePoint q = sound.getPoint(i);
      if (Math.abs((q.getT() - p.getT()) * sx) <= 5 && Math.abs((q.getLinearF() - p.getLinearF()) * sy) <= 5) {
        return i;
      }
    }
    return -1;
  }
}
