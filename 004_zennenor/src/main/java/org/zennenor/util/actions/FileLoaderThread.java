package org.zennenor.util.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.zennenor.util.RecentFiles;

/**
 * Reads a file for an open action away from the event thread; a file read well is handed to the
 * action on the event thread and added to the recent files with the action's class.
 */
final class FileLoaderThread extends Thread {
    private AbstractOpenFile action;
    private File file;
    private Class actionClass;

    FileLoaderThread(AbstractOpenFile action, File file, Class actionClass) {
        this.action = action;
        this.file = file;
        this.actionClass = actionClass;
    }

    public void run() {
        try {
            InputStream is = new FileInputStream(file);
            boolean read;
            try {
                read = action.readFile(is, file);
            } finally {
                is.close();
            }
            if (read) {
                RecentFiles.add(file.getPath(), actionClass, action.window);
                action.openInBackground(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            action.firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
        }
    }
}
