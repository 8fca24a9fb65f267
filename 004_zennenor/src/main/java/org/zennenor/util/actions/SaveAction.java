package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.AppContext;
import org.zennenor.util.ApplicationParams;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.compat.BeanWriter;

/**
 * Saves the document of the window as a file of the application, compressed when its name has
 * the compressed extension.
 */
public class SaveAction extends SaveToFileAction {
    private static ResourceBundle bundle = AppContext.getBundle(SaveAction.class);

    /** true for Save As: no accelerator */
    private boolean saveAs;

    public SaveAction(DocumentWindow window) {
        this(window, false);
    }

    public SaveAction(DocumentWindow window, boolean saveAs) {
        super(window, MessageFormat.format(bundle.getString(saveAs ? "Save {0} As..." : "Save {0}"),
                new Object[] {AppContext.getInstance().getParams().defaultDocumentName()}));
        this.saveAs = saveAs;
    }

    private static ApplicationParams params() {
        return AppContext.getInstance().getParams();
    }

    public String[] getExtensions() {
        return params().getExtensions();
    }

    public String getDescription() {
        return params().getExtensionsDescription();
    }

    public String getDefaultExtension() {
        return params().getDefaultExtension();
    }

    protected boolean isGzipped(File file) {
        return file.getName().endsWith(params().getCompressedExtension()) || super.isGzipped(file);
    }

    /**
     * The document takes the name of its file, as the window title then shows; once written, it
     * keeps the file for the next Save and is no longer marked as changed.
     */
    public void save(OutputStream os, File file) throws IOException {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        getDocument().setProp("name", dot > 0 ? name.substring(0, dot) : name);
        super.save(os, file);
        getDocument().setFile(file);
        getDocument().setModified(false);
        window.updateTitle();
    }

    /**
     * Save writes to the document's file without asking, when it has one; Save As always asks.
     */
    public void actionPerformed(ActionEvent e) {
        savedFile = saveAs || getDocument() == null ? null : getDocument().file();
        super.actionPerformed(e);
        savedFile = null;
    }

    public void writeContent(Writer out) {
        new BeanWriter(out).writeVersioned(getDocument());
    }

    public Object getValue(String key) {
        if (Action.ACCELERATOR_KEY.equals(key) && !saveAs)
            return KeyStroke.getKeyStroke(KeyEvent.VK_S, getAcceleratorMask());
        return super.getValue(key);
    }
}
