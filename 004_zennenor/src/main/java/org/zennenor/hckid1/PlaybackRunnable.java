/*
 * Restarts playback of the panel's current piece with the panel as listener. MainPanel.ending
 * posts it to the event thread to loop playback.
 */
package org.zennenor.hckid1;

import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.Piece;

final class PlaybackRunnable implements Runnable {
  private final MainPanel panel;

  PlaybackRunnable(MainPanel panel) {
    this.panel = panel;
  }

  public final void run() {
    AudioPlayer.startPlayback((Piece) panel.context.getDocument(),
	  null, false, panel);
  }
}
