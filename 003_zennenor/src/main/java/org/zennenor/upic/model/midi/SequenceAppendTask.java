/*
 * Runs on the Swing event thread with a batch that flushPending has already taken out of the
 * shared queue.
 */
package org.zennenor.upic.model.midi;

import org.zennenor.upic.app.SoundSelection;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.BeanSelection;

/* Appends the pending batch of sounds to the selection or to the "sounds" node. */
final class SequenceAppendTask implements Runnable {
  private final MidiSynthPlayer owner;
  private final Object[] batch;

  SequenceAppendTask(final MidiSynthPlayer owner_, final Object[] batch_) {
    this.owner = owner_;
    this.batch = batch_;
  }

  public final void run() {
    BeanNode root;
    // The bean of the selection is used only when the selection is a SoundSelection.
    if (this.owner.converter.getSelection() instanceof SoundSelection) {
      root = ((BeanSelection)this.owner.converter.getSelection()).getBean();
    } else {
      root = this.owner.converter.getRootBean().findChild("sounds");
    }
    // Adds the whole batch inside one compound edit, so a single undo removes the entire sequence.
    this.owner.converter.getUndoManager().beginCompoundEdit(this.owner.bundle.getString("new sequence"));
    for (int i = 0; i < this.batch.length; i++) {
      root.addAttribute("0", this.batch[i]);
    }
    this.owner.converter.getUndoManager().endCompoundEdit();
  }
}
