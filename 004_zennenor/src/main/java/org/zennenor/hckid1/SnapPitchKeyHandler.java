/*
 * Key handler bound to typed 'g' that flips pitch snapping on the score grid of the active view.
 * It casts that view's visualization to PieceVisualization, the type MainPanel installs.
 */
package org.zennenor.hckid1;

import java.util.EventObject;

import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.util.view.interaction.interactors.KeyTyped;

final class SnapPitchKeyHandler extends KeyTyped {
   private final MainPanel panel;

  SnapPitchKeyHandler(MainPanel panel, char keyChar) {
    super('g');
    this.panel = panel;
  }

  public final void perform(EventObject e) {
	  PieceVisualization v = (PieceVisualization) panel.context.getActiveView().getVisualization();
	  boolean sp = v.getScoreGrid().isSnapPitch();
	  v.getScoreGrid().setSnapPitch(!sp);
	}
}
