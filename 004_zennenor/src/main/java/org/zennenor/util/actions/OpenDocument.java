package org.zennenor.util.actions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;

import org.zennenor.util.AppContext;
import org.zennenor.util.Document;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.compat.BeanReader;

/**
 * Opens a document file of the application: a file given as key is opened at once,
 * otherwise a file chooser asks for it. The file is read in the background into loaded, then
 * handleFile shows it.
 */
public class OpenDocument extends AbstractOpenFile {
    static ResourceBundle bundle = AppContext.getBundle(OpenDocument.class);

    /** the document read last, until handleFile takes it */
    protected Document loaded;

    public OpenDocument(DocumentWindow window) {
        this(window, null, MessageFormat.format(bundle.getString("Open {0}..."),
                new Object[] {AppContext.getInstance().getParams().defaultDocumentName()}));
    }

    /**
     * @param key the path of the file to open, or null to ask for it
     * @param title the name of the action
     */
    public OpenDocument(DocumentWindow window, String key, String title) {
        super(window, title, key);
    }

    public String[] getExtensions() {
        return AppContext.getInstance().getParams().getExtensions();
    }

    public String getExtensionsDescription() {
        return AppContext.getInstance().getParams().getExtensionsDescription();
    }

    protected boolean isAcceptable(File f) {
        String[] extensions = getExtensions();
        for (int i = 0; i < extensions.length; i++)
            if (f.getName().endsWith(extensions[i]))
                return true;
        return accepts(f);
    }

    protected Object readPiece(InputStream is, File f) {
        try {
            Object o = new BeanReader(new InputStreamReader(is, "UTF-8"), f == null ? null : f.getName()).read();
            if (o instanceof Document)
                ((Document) o).setFile(f);
            return o;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected boolean readFile(InputStream is, File f) {
        Object o = null;
        try {
            if (!isAcceptable(f))
                o = null;
            else if (f.getName().endsWith(AppContext.getInstance().getParams().getCompressedExtension()) || accepts(f))
                o = readPiece(new GZIPInputStream(is), f);
            else
                o = readPiece(is, f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!(o instanceof Document)) {
            JOptionPane.showMessageDialog(getMainWindow(), MessageFormat.format(bundle
                    .getString("Could not read input file \"{0}\"."), new Object[] {f.getName()}),
                    bundle.getString("Read File Error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        loaded = (Document) o;
        return true;
    }

    protected final void processFile(File f) {
        handleFile(f);
    }

    /**
     * Shows the loaded document, named after its file, as show does.
     */
    protected synchronized void handleFile(File f) {
        if (loaded == null)
            return;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        loaded.setProp("name", dot > 0 ? name.substring(0, dot) : name);
        show(window, loaded);
        loaded = null;
    }

    /**
     * Shows the document in the window when the window's document is new and unchanged, otherwise
     * (or with no window) in a window of its own, so that no unsaved work is replaced.
     */
    public static void show(DocumentWindow window, Document document) {
        Document shown = window == null ? null : window.getDocument();
        if (window == null || shown != null && (!shown.isEmpty() || shown.modified()))
            window = NewPieceAction.open();
        window.setDocument(document);
    }

    public org.zennenor.util.beans.Bean getDocumentBean() {
        return window.getDocumentBean();
    }
}
