/*
 * Wraps a call to the MidiCapture controller's flushPending method so it can run as a Runnable
 * task.
 */
package org.zennenor.upic.model.midi;

final class RefreshTask implements Runnable {

    private final MidiCapture controller;


    RefreshTask(MidiCapture controller) {
        this.controller = controller;
    }


    public final void run() {
        controller.flushPending();
    }
}
