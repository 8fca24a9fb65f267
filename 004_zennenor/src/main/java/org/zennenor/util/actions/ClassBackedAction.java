package org.zennenor.util.actions;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.RecentFiles;

/**
 * Save, or Save As, of the window's document; the saved file joins the recent files, to be
 * opened again by the action of the class getActionClass names.
 */
public abstract class ClassBackedAction extends SaveAction {

    public ClassBackedAction(DocumentWindow window) {
        super(window);
    }

    public ClassBackedAction(DocumentWindow window, boolean saveAs) {
        super(window, saveAs);
    }

    public abstract Class getActionClass();

    public void save(OutputStream os, File file) throws IOException {
        super.save(os, file);
        RecentFiles.add(file.getPath(), getActionClass(), window);
    }
}
