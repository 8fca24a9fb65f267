package org.zennenor.upic.model.midi;

import org.zennenor.util.beans.Bean;

final class NewSequenceTask implements Runnable {

    private final MidiCapture controller;


    NewSequenceTask(MidiCapture controller) {
        this.controller = controller;
    }


    public final void run() {
        // All inserts share one undo update, so a single undo removes the whole snapshot.
        this.controller.app.getUndoManager().beginEdit(
                this.controller.bundle.getString("new sequence"));
        Bean savePool = this.controller.app.getDocumentBean().getChild("sounds");

        // insert all pending sounds into the sound pool
        for (int j = 0; j < this.controller.pendingSnapshot.length; j++) {
            savePool.addItem(
                    "0",
                    this.controller.pendingSnapshot[j]);
        }
        // The snapshot is dropped only after every sound in it has been inserted.
        this.controller.pendingSnapshot = null;
        // Closes the compound edit opened at the start of run.
        this.controller.app.getUndoManager().endEdit();
    }
}
