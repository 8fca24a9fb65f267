package org.zennenor.upic.model.midi;

import org.zennenor.util.beans.IBeanWrapper;

final class NewSequenceTask implements Runnable {

    private final MidiCapture controller;


    NewSequenceTask(MidiCapture controller) {
        this.controller = controller;
    }


    public final void run() {
        // All inserts share one undo update, so a single undo removes the whole snapshot.
        this.controller.controller.getUndoSupport().beginUpdate(
                this.controller.messages.getString("new sequence"));
        IBeanWrapper savePool = this.controller.controller.getBeanRoot().lookup("sounds");

        // insert all pending sounds into the sound pool
        for (int j = 0; j < this.controller.pendingSnapshot.length; j++) {
            savePool.insert(
                    "0",
                    this.controller.pendingSnapshot[j]);
        }
        // The snapshot is dropped only after every sound in it has been inserted.
        this.controller.pendingSnapshot = null;
        // Closes the compound edit opened at the start of run.
        this.controller.controller.getUndoSupport().endUpdate();
    }
}
