package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.NodeCursor;
import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.PressOnShape;

/**
 * A press on a sound, or on a handle of a sound, of the Edit and Select tools.
 */
abstract class SoundHitState extends PressOnShape {
  protected final PieceState owner;

  SoundHitState(final PieceState owner, final int button, final int modifiers, final State target) {
    super(button, modifiers, target);
    this.owner = owner;
  }

  /**
   * The outermost sound under the event: the first node hit that is a sound or a handle (a time
   * point whose grandparent is a sound) decides.
   */
  final Sound soundAt(final EventObject e) {
    if (!(e instanceof MouseViewEvent))
      return null;
    NodeCursor cursor = new NodeCursor(((MouseViewEvent) e).getHitNode());
    while (cursor.isValid()) {
      ViewNode n = cursor.next();
      if (n.object instanceof Sound)
        return topMost(n);
      if (n.object instanceof TimePoint && n.parent != null && n.parent.parent != null
          && n.parent.parent.object instanceof Sound)
        return topMost(n.parent.parent);
    }
    return null;
  }

  private static Sound topMost(ViewNode n) {
    Sound s = null;
    for (; n != null; n = n.parent)
      if (n.object instanceof Sound)
        s = (Sound) n.object;
    return s;
  }

  public boolean hasTarget(final ViewNode n) {
    return n.object instanceof Sound || (n.object instanceof TimePoint && n.parent != null
        && n.parent.parent != null && n.parent.parent.object instanceof Sound);
  }
}
