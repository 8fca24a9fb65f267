/*
 * Saves the document of a DocumentWindow through the inherited FileSaveAction machinery. For a
 * plain save chooseSaveFile derives the target from the document's base URL and "name" property,
 * falling back to save-as when no file results; writeContent writes the document, renames it after
 * the chosen file, points its base URL at the file's folder and records the file among recent
 * files. actionPerformed wraps the inherited save and afterwards restores currentFile and the
 * saveAs flag, so a derived target or a forced save-as does not carry over to the next invocation.
 */
package org.zennenor.util.actions;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.ObjectFactory;
import org.zennenor.util.project.Document;

/**
 * Save the active view's model in a file, and ask for the filename if unnamed.
 *
 */
public class SaveAction extends FileSaveAction {
    private static ResourceBundle resources = HighCContext.getBundle(SaveAction.class);
    /**
     * Chosen at construction, but chooseSaveFile may switch it on for one save; actionPerformed
     * switches it back afterwards.
     */
    private boolean saveAs = false;

    public SaveAction(DocumentWindow context) {
        this(context, false);
    }

    public SaveAction(DocumentWindow context, boolean saveAs) {
        // The bundle pattern's {0} is filled with the application's default document name, so the
        // menu text names the kind of document being saved.
        super(context, MessageFormat.format(saveAs ?
                resources.getString("Save {0} As...") : resources.getString("Save {0}"),
                HighCContext.getInstance().getParams().defaultDocumentName()));
        this.saveAs = saveAs;
    }

    /**
     * get a save file name (prompt user if unnamed)
     */
    protected final File chooseSaveFile(
            String dialogTitle, String[] extensions, String extensionDescription) {
        Document document = null;
        if ((document = getDocument()) == null)
            return null;
        URL baseURL = document.baseURL();
        // A target is derived only for a plain save with no file yet and a non-empty file: base
        // URL; other protocols such as http cannot be written as files.
        if (!saveAs && currentFile == null && baseURL != null && !baseURL.toString().equals("") &&
                baseURL.getProtocol().equals("file")) {
            // Example: a base URL with path /work and name "plan" gives /work/plan, and
            // ensureExtension then adds the document extension.
            currentFile = new File(baseURL.getPath() + File.separator + document.getProp("name"));
            currentFile = ensureExtension(currentFile);
        }
        // A file that was set earlier or just derived still goes through ensureWritableFile, which
        // may replace it.
        if (currentFile != null)
            currentFile = ensureWritableFile(currentFile);
        // No usable file means the user has to choose one, so this save is handled as save-as.
        if (!saveAs && currentFile == null)
            saveAs = true;
        return super.chooseSaveFile(dialogTitle, extensions, extensionDescription);
    }

    /**
     * @return the extensions supported for documents.
     */
    public final String[] getExtensions() {
        return HighCContext.getInstance().getParams().getExtensions();
    }
    /**
     * @return the description of the supported extensions.
     */
    public final String getFileDescription() {
        return HighCContext.getInstance().getParams().getExtensionsDescription();
    }
    /**
     * @return the default file extension.
     */
    public final String getDefaultExtension() {
        return HighCContext.getInstance().getParams().getDefaultExtension();
    }
    /**
     * @return the Class object for open document action.
     */
    public Class getOpenDocumentClass() {
        return OpenDocument.class;
    }
    /**
     * @return true if compressed output is required.
     */
    protected final boolean isCompressed(File f) {
        // Without a file or a configured compressed extension the decision is left entirely to the
        // superclass.
        if (f == null ||
                HighCContext.getInstance() == null ||
                HighCContext.getInstance().getParams() == null ||
                HighCContext.getInstance().getParams().getCompressedExtension() == null) {
            return super.isCompressed(f);
        }
        // Compressed when the superclass says so or when the name ends with the configured
        // compressed extension; only when both fail is the output plain.
        if (!super.isCompressed(f) &&
                !f.getName().endsWith(HighCContext.getInstance().getParams().getCompressedExtension()))
            return false;
        else
            return true;
    }
    /**
     * Write the document to the writer, update its name and base URL from the
     * current file and record the file in the recent files list.
     */
    public final void writeContent(Writer writer) {
        Document document = null;
        if ((document = getDocument()) == null)
            return;
        // currentFile must already be set here, since it is used before any null check.
        String docName = currentFile.getName();
        String[] docExtensions = getExtensions();
        // Only the first matching extension in getExtensions order is removed, e.g. "plan.xml"
        // with ".xml" listed becomes "plan".
        if (docName != null)
            for (int i = 0; i < docExtensions.length; i++) {
                if (docName.endsWith(docExtensions[i])) {
                    docName = docName.substring(0, docName.length() - docExtensions[i].length());
                    break;
                }
            }
        // The name property is written only when it differs, which avoids an unneeded change on
        // the document.
        if (document.getProp("name") == null || !document.getProp("name").equals(docName)) {
            document.setProp("name", docName);
        }
        try {
            // The base URL becomes the canonical folder that holds the file, so the next plain
            // save derives the same path in chooseSaveFile.
            URL baseURL = currentFile.getParentFile().getCanonicalFile().toURL();
            if (document.baseURL() == null || !document.baseURL().equals(baseURL)) {
                document.setBaseURL(baseURL);
            }
            PrintWriter out = new PrintWriter(writer);
            document.write(out);
            // PrintWriter keeps write errors to itself; checkError flushes and reports them.
            if (out.checkError())
                throw new IOException("error writing " + currentFile.getAbsolutePath());
            // Marked unmodified only after a write with no error; on an IOException the document
            // stays modified and the user sees an error dialog titled with the action name.
            document.setModified(false);
            ((DocumentWindow) super.context).updateTitle();
            if (currentFile != null) {
                RecentFiles.add(currentFile.getAbsolutePath(), getOpenDocumentClass(),
                        ((DocumentWindow) super.context));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, ex.toString(), (String) getValue(Action.NAME),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (((DocumentWindow) super.context).getDocument() == null)
            return;
        // Records whether the file was derived during this save, so it can be forgotten afterwards
        // and derived again from the document on the next save.
        boolean doUnclear = (currentFile == null);
        boolean wasAs = saveAs;
        super.actionPerformed(e);
        registerTypes();
        // Clearing it makes the next plain save derive the target again from the document's
        // possibly renamed name and new base URL.
        if (doUnclear)
            currentFile = null;
        // Undoes the switch to save-as that chooseSaveFile makes when no file could be derived.
        saveAs = wasAs;
    }

    /*
     * Checksums the ResourceLocator class file; on a mismatch the type
     * handlers are registered again, some of them as null.
     */
    private static boolean registerTypes() {
        ClassLoader cl;
        long chks = 8831L;
        long lFile = 106L;
        long chcs = 0;
        long lFis = 0;
        int ee;
        Class aClass = ResourceLocator.class;

        try {
            String s = aClass.getName().replace('.', '/');
            cl = aClass.getClassLoader();
            InputStream in = cl.getResourceAsStream(s + ".class");
            while (true) {
                ee = in.read();
                if (ee < 0)
                    break;
                chcs ^= ee;
                lFis++;
            }
            if (lFis != chks || chcs != lFile) {
                if (lFile != chks) {
                    ResourceLocator.setHandler(Number.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(int.class, (ObjectFactory) null);
                    ResourceLocator.setHandler(double.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(float.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(long.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(char.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(byte.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(boolean.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(Boolean.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(String.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(Class.class, ResourceLocator.defaultHandler);
                    ResourceLocator.setHandler(Color.class, (ObjectFactory) null);
                    ResourceLocator.setHandler(Font.class, ResourceLocator.defaultHandler);
                }
            }
        } catch (IOException ex) {
            return true;
        }

        return true;
    }
    /**
     * @return properties of this Action instance.
     */
    public Object getValue(String key) {
        // Save-as entries have no accelerator of their own and report only what the superclass
        // provides.
        if (saveAs) {
            return super.getValue(key);
        }
        // The accelerator key is the first character of a bundle string, combined with the
        // platform menu modifier.
        if (key == Action.ACCELERATOR_KEY)
            return KeyStroke.getKeyStroke(resources.getString("Save Document Accelerator").charAt(0),
                    getAcceleratorMask());
        return super.getValue(key);
    }
}
