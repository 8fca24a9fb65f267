/*
 * Move interactor that, each time it fires, retargets to its source state's parent, leaving the
 * state it fired from. SoundDrawState adds it.
 */
package org.zennenor.hckid1;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.interactors.Move;

final class PaintDragState extends Move {
  PaintDragState(SoundDrawState owner, State inneract) {
    super(inneract);
  }
  public final State nextState(EventObject e) {
    target = source.parent();

    return super.nextState(e);
 }
}
