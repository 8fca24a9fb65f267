/*
 * Runnable that MidiSynthPlayer.play_progress posts to the Swing queue; it calls flushPending.
 */
package org.zennenor.upic.model.midi;

final class FlushTask implements Runnable {
  private final MidiSynthPlayer owner;

  FlushTask(final MidiSynthPlayer owner_) {
    this.owner = owner_;
  }
  public final void run() { this.owner.flushPending(); }
}
