package org.zennenor.upic.app.panes;

import java.util.EventObject;

final class CreatePieceAction extends org.zennenor.util.view.interaction.interactors.KeyReleased {
  private final Tools tools;

  // 32 is the space key, whatever key code is passed in
  CreatePieceAction(Tools tools, int keyCode) {super(32);this.tools = tools;}
  /**
   * Toggles playback: while playing it only stops; otherwise it plays the whole document.
   */
  public final void perform(EventObject evt) {
    if (tools.playing) {
      org.zennenor.upic.model.AudioPlayer.stopPlayback();
      return;
    }
    org.zennenor.upic.model.AudioPlayer.startPlayback((org.zennenor.upic.model.Piece) Tools.getContext(tools).getDocument(), null, false, (org.zennenor.upic.app.UpicApplication) Tools.getContext(tools));
  }
}
