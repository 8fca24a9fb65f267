package org.zennenor.util.actions;

import java.io.File;

/**
 * Hands a file that was read to its open action on the event thread.
 */
final class OpenFileTask implements Runnable {
    private AbstractOpenFile action;
    private File file;

    OpenFileTask(AbstractOpenFile action, File file) {
        this.action = action;
        this.file = file;
    }

    public void run() {
        action.processFile(file);
    }
}
