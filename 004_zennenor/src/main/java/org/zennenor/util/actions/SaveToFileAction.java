package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.RecentFiles;

/**
 * An abstract action for
 * exporting or saving a drawing, image, graph, text, etc.
 * as a file.
 *
 */
public abstract class SaveToFileAction extends ActionBase {

    private static ResourceBundle bundle = AppContext.getBundle(SaveToFileAction.class);

    /**
     * When non-null, chooseFile reuses this file without a dialog and prepareOutput overwrites it
     * without asking. actionPerformed sets it only for the duration of one save if it was null
     * before.
     */
    protected File savedFile = null;

    /**
     * Constructor
     * @param c user context
     * @param name name of action
     */
    public SaveToFileAction(DocumentWindow c, String name) {
        super(c, name);
    }

    /**
     * Appends the default extension if the file name does not end with
     * one of the allowed extensions.
     * @param file file to append the extension
     */
    protected final File ensureExtension(File file) {
        String[] extensions = getExtensions();
        if (extensions == null) return file;
        boolean ok = false;
        // Extension matching ignores case unless AppContext.osType is 1. For example, "Data.TXT"
        // matches ".txt" only when case is ignored.
        for (int i = 0; i < extensions.length; i++)
            if ((ok = (AppContext.osType != 1 ?
            file.getName().toLowerCase().endsWith(extensions[i].toLowerCase())
                    : file.getName().endsWith(extensions[i])))) break;
        if (ok) return file;
        String defExt = getDefaultExtension();
        // A name without an allowed extension gets the default appended. For example, "notes.csv"
        // becomes "notes.csv.txt" when no default extension is defined.
        if (defExt == null) defExt = ".txt";
        return new File(file.getPath() + defExt);
    }

    /** Prepares the file for output
     * @param file the file to verify or null
     * @return the file with its extension if it can be written, or null
     *      if <code>file</code> is null, cannot be written or the user
     *      declined to overwrite it.
     */
    protected final File prepareOutput(File file) {
        if (file == null) return null;
        // if there is no extension or the extension does not
        // correspond to one of the allowed file types for this
        // action, generate a new file
        file = ensureExtension(file);
        try {
            File dir = file.getParentFile();
            // A null parent means the path has no directory part, so there is nothing to create.
            if (dir!=null && !dir.exists() && !dir.mkdirs()) {
                setStatusInfo(2, MessageFormat.format(
                        bundle.getString(
                        "the path leading to {0} cannot be created."),
                                file.getAbsolutePath()));
                return null;
            }
            if (file.exists()) {
                if (!file.canWrite()) {
                    setStatusInfo(2,
                        MessageFormat.format(bundle.getString(
                        "file {0} cannot be written."), file.getAbsolutePath()));
                    return null;
                }
                // A No answer, or closing the dialog, cancels. A Yes answer keeps the file.
                int option = 0;
                // do not need to ask for confirmation for previously saved file
                if (!file.equals(savedFile)) {
                    option = JOptionPane.showConfirmDialog(getMainWindow(),
                        MessageFormat.format(bundle.getString(
                        "Do you want to overwrite {0}?"), file),
                        getTitle(), JOptionPane.YES_NO_OPTION);
                    if (option == JOptionPane.NO_OPTION || option == JOptionPane.CLOSED_OPTION) file = null;
                } else option = JOptionPane.YES_OPTION;
            } else
                if (!file.createNewFile()) {
                    setStatusInfo(2, MessageFormat.format(
                        bundle.getString("file {0} cannot be created."),
                        file.getAbsolutePath()));
                    return null;
                }
        }catch (SecurityException ex) {
            setStatusInfo(2, MessageFormat.format(
                        bundle.getString("file {0} cannot be accessed."),
                file.getAbsolutePath()));
            return null;
        } catch (java.io.IOException iex) {
            setStatusInfo(2, MessageFormat.format(
                        bundle.getString("file {0} cannot be created."),
                             file.getAbsolutePath()));
            return null;
        }
        return file;
    }

    /**
     * Brings up a file chooser to select a
     * file in the given directory <code>dir</code>. The
     * selection is filtered by the given extensions and
     * description string.
     * @param dir directory for the file selection dialog box
     * @param extensions an array of extensions to filter the file selection dialog
     *      box by
     * @param description of the filters
     * @return the output file
     */
    protected File chooseFile(String dir, String[] extensions,
            String description) {
        File file = null;
        if (savedFile == null) {
            try {
                JFileChooser fc = new JFileChooser(dir);
                fc.setDialogTitle(getTitle());
                fc.setDialogType(JFileChooser.SAVE_DIALOG);
                fc.setFileSelectionMode(
                        JFileChooser.FILES_ONLY);
                String fn = bundle.getString("Untitled");
                if (((DocumentWindow)context).getDocument() != null && ((DocumentWindow)context).getDocument().getProp("name") != null) {
                    fn = ((DocumentWindow)context).getDocument().getProp("name").toString();
                }

                fc.setSelectedFile(new File(dir+File.separator+fn+(getDefaultExtension() != null ? getDefaultExtension() : "")));
                if (extensions != null)
                    fc.setFileFilter(AppContext.createFileFilter(
                            extensions, description));
                // Any result other than cancel or error counts as approval. The chosen directory
                // is remembered for the next dialog.
                switch (fc.showSaveDialog(getMainWindow())) {
                case JFileChooser.CANCEL_OPTION:
                case JFileChooser.ERROR_OPTION:
                    break;
                default:
                    file = fc.getSelectedFile();
                    if (file != null)
                        RecentFiles.lastDirectory(file.getParent());
                }
                fc.setVisible(false);
            } catch (SecurityException ex) {
                setStatusInfo(2, MessageFormat.format(
                        bundle.getString("file {0} cannot be accessed."),
                                                   dir));
            }
        } else file = savedFile;
        // A chosen or reused file still goes through the extension, directory and overwrite
        // checks.
        return prepareOutput(file);
    }

    /** List of file extensions for filtering the file selection dialog
     * @return an array of extensions or null
     */
    public String[] getExtensions() {
        // Subclasses override this with their own types. Returning null disables both the dialog
        // filter and the extension check in ensureExtension.
        return new String[] { ".txt" };
    }

    /**
     * Description of the file filter
     * @return description
     */
    public String getDescription() {
        return bundle.getString("Text Files (*.txt)");
    }
    
    /**
     * Default filename extension (including the period)
     * @return default extension, for example ".txt"
     */
    public String getDefaultExtension() { 
        // Null makes ensureExtension fall back to ".txt".
        return null;
    }

    /**
     * Abstract method to output the desired content
     * to a print writer
     * @param pw the writer to output to
     */
    public abstract void writeContent(java.io.Writer pw);
    
    /**
     * Virtual method that saves the document contained in the current
     * document window to an output stream in textual form.
     * @param os the stream to write to
     * @param file the target file, used to decide on gzip compression
     * @exception IOException if an I/O error occurred writing the document.
     * @see #writeContent(Writer)
     */
    public void save(OutputStream os, File file) throws IOException {
        // Compression is decided from the file name alone: names ending in ".gz" or ".gzip".
        if (isGzipped(file))
            os = new GZIPOutputStream(os);
        PrintWriter pw = new PrintWriter(os);
        writeContent(pw);
        // Closing the PrintWriter also closes the stream beneath it. For gzip output this writes
        // the compressed trailer.
        pw.close();
        if (pw.checkError())
            throw new IOException(MessageFormat.format(bundle.getString(
                "file {0} cannot be written."), file.getAbsolutePath()));
        os.flush();
        os.close();
    }

    /**
     * Checks the extension of a file to see if the file is gzip compressed.
     * @param file the file to check
     * @return true if the file name extension indicates that the file is
     *      compressed using the gzip algorithm; false otherwise.
     */
    protected boolean isGzipped(File file) {
        return file.getName().endsWith(".gzip") || file.getName().endsWith(
                ".gz") ? true : false;
    }

    /**
     * ActionPerformed callback
     */
    public void actionPerformed(ActionEvent e) {
        // Only fires the property event so listeners can disable their controls while the dialog
        // and write run. The action's own enabled flag is not changed.
        firePropertyChange("enabled", Boolean.TRUE, Boolean.FALSE);
        File file = chooseFile(!"".equals(RecentFiles.lastDirectory())
                && RecentFiles.lastDirectory()!=null
                ? RecentFiles.lastDirectory() : ".", getExtensions(), getDescription());
        if (file != null) {
            boolean saveFile = false;
            if (savedFile == null) {
                saveFile = true;
            }
            savedFile = file;
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(savedFile);
                save(os, savedFile);
            } catch (Exception ex) {
                ex.printStackTrace();
                setStatusInfo(2, MessageFormat.format(bundle.getString(
                    "file {0} cannot be written."), savedFile.getAbsolutePath()));
                // save closes the stream once written, or hands it to a thread that does.
                if (os != null) {
                    try { os.close(); } catch (IOException ce) { ce.printStackTrace(); }
                }
            }
            // Restores null so the next run shows the chooser again. A savedFile that was set
            // beforehand is kept.
            if (saveFile) savedFile = null;
        }
        firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
    }
    
}
