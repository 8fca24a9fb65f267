/*
 * Carries out the drags of the Edit tool on a point grabbed by a press, using the static grab
 * state it shares with the press and release triggers. The first drag sets the bean node at the
 * grabbed index to a copy of the sound, opens a compound undo edit and switches grabbedSound to
 * that copy. Later drags edit only the copy. Each drag snaps the mouse point, clamps its time and
 * redraws.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.beans.BeanNode;

/**
 * A drag of a grabbed point: moves the point, between its neighbours, as one edit.
 */
final class AudioListener extends FunctionalSource {
  AudioListener(Edit owner, int button, int modifiers) {
    super(MouseEvent.MOUSE_DRAGGED, owner, button, modifiers);
  }

  public boolean acceptsInput(java.awt.event.InputEvent e) {
    return false;
  }

  /**
   * A press sets grabbedIndex, and grabbedSound only for a simple sound; until then this stays
   * false.
   */
  public boolean guard(EventObject e) {
    return grabbedSound instanceof SimpleSound && grabbedIndex >= 0;
  }

  public void action(EventObject e) {
    BeanNode node = owner.getSelection().getBean().getChild(grabbedIndex);
    if (node == null) {
      return;
    }
    // The copy is made once per drag, so the sound as it was before the move stays untouched.
    if (!editOpen) {
      SimpleSound copy = (SimpleSound) node.copy();
      owner.getProject().getUndoManager().beginCompoundEdit(org.zennenor.util.ObfuscatedContext.getBundleFor(Edit.class).getString("Move Point"));
      editOpen = true;
      node.setValue(copy);
      grabbedSound = copy;
    }
    SimpleSound sound = (SimpleSound) grabbedSound;
    TimePoint p = owner.snap(owner.toTimePoint(this, e));
    // Example: with neighbours at t 1.0 and 3.0, a mouse time of 4.2 becomes 3.0. The end points
    // are bounded on one side only, and the value F is not clamped.
    double min = grabbedPoint > 0 ? sound.getPoint(grabbedPoint - 1).getT() : -Double.MAX_VALUE;
    double max = grabbedPoint < sound.getPointCount() - 1 ? sound.getPoint(grabbedPoint + 1).getT() : Double.MAX_VALUE;
    sound.getPoint(grabbedPoint).setT(Math.max(min, Math.min(max, p.getT())));
    sound.getPoint(grabbedPoint).setF(p.getF());
    // The cached drawing of the sound is dropped so that the moved point shows.
    org.zennenor.upic.app.view.SoundVisualization.getCache().remove(sound);
    owner.repaint();
  }
}
