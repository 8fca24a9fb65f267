package org.zennenor.upic.app.view.interaction;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.interaction.transitions.PickInteractor;

/**
 * A press on a handle of a sound goes to the state of that handle (moving the point).
 */
final class EditPointTool extends PickInteractor {
  EditPointTool(final Edit owner, final int button, final int modifiers) {
    super(button, modifiers);
  }

  public boolean hasTarget(final ViewNode node) {
    return super.hasTarget(node) && node.object instanceof TimePoint;
  }
}
