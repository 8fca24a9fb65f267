package org.zennenor.upic.model.midi;

import org.zennenor.util.beans.Bean;

final class NewSequenceTask implements Runnable {

    private final MidiCapture controller;
    /** The snapshot taken just before this task was made, so a later flush cannot replace it. */
    private final Object[] batch;


    NewSequenceTask(MidiCapture controller) {
        this.controller = controller;
        this.batch = controller.pendingSnapshot;
    }


    public final void run() {
        // All inserts share one undo update, so a single undo removes the whole snapshot.
        this.controller.app.getUndoManager().beginEdit(
                this.controller.bundle.getString("new sequence"));
        Bean savePool = this.controller.app.getDocumentBean().getChild("sounds");

        // insert all pending sounds into the sound pool
        for (int j = 0; j < this.batch.length; j++) {
            savePool.addItem(
                    "0",
                    this.batch[j]);
        }
        // Closes the compound edit opened at the start of run.
        this.controller.app.getUndoManager().endEdit();
    }
}
