/*
 * Base for actions that write the current document into one file, chosen through a save dialog or
 * preset in the file field. actionPerformed disables the action and asks getFile for a target;
 * getFile proposes the document's name and passes the result through checkFile, which fixes the
 * extension, creates missing folders, confirms overwrites and checks that the file can be written.
 * After the promptParameters hook accepts it, write wraps the stream in a PrintWriter,
 * gzip-compressed for gzip names, and calls the subclass's write(Writer). When no file was preset,
 * the field is cleared afterwards so the next run shows the dialog again.
 */
package org.zennenor.util.actions;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.RecentFiles;

/**
 * To save into a single file selected thru a dialog box. Derive and redefine as you like.
  */
public abstract class AbstractSaveFile extends DocumentAction {

  static final private long serialVersionUID = 1L;

  /**
   * Shared by all instances; loaded once per class and used for every dialog and status text.
   */
  static ResourceBundle res;
  static {
    res = Context.getResources(AbstractSaveFile.class);
  }

  /** The current file. If set, it is used instead of showing the dialog box. */
  protected File file = null;

  public AbstractSaveFile(DocumentManager dm,String name) {
    super(dm,name);
  }

  /** Appends the default extension if the file has none of the expected ones. */
  protected File checkExtension(File f) {
      // With extensions {".txt"} and no default extension, "notes" becomes "notes.txt". Matching
      // ignores case unless Context.platform is 1, so "NOTES.TXT" is kept elsewhere but becomes
      // "NOTES.TXT.txt" on platform 1. Null extensions accept any name.
      String[] extensions = getExtensions();
      if (extensions == null) {
          return f;
      }
      else {
          boolean m = false;
          for (int i=0;i<extensions.length;i++)
              if (((Context.platform != 1) &&
                   (f.getName().toLowerCase().endsWith(extensions[i].toLowerCase()))) ||
                  ((Context.platform == 1) &&
                   (f.getName().endsWith(extensions[i]))))
                  m = true;
          if (!m) {
              String ext = getDefaultExtension();
              if (ext == null)
                  ext = ".txt";
              return new File(f.getPath()+ext);
          }
          else {
              return f;
          }
      }
  }

  /**
   * Returns the usable file, perhaps with an extension added, or null after reporting the reason
   * through setStatusInfo at level 2. A file that does not exist yet is created empty here, before
   * any data is written.
   */
  protected File checkFile(File f) {
      if (f == null)
          return f;
      f = checkExtension(f);
      try {
          File parent = f.getParentFile();
          if ((parent != null) && !parent.exists()) {
              // Missing parent folders are created; if that fails the file is rejected.
              if (!parent.mkdirs()) {
                  setStatusInfo(2,MessageFormat.format(res.getString("the path leading to {0} cannot be created."),f.getAbsolutePath()));
                  f = null;
              }
          }
          if (f != null) {
              if (f.exists()) {
                  if (!f.canWrite()) {
                      setStatusInfo(2,MessageFormat.format(res.getString("file {0} cannot be written."),f.getAbsolutePath()));
                      f = null;
                  }
                  else if (!f.equals(file) && (Context.platform != 2)) {
                      switch (JOptionPane.showConfirmDialog(getMainWindow(),MessageFormat.format(res.getString("Do you want to overwrite {0}?"),f),
                                                            getDialogTitle(),
                                                            JOptionPane.YES_NO_OPTION)) {
                          case JOptionPane.YES_OPTION:
                              break;
                          // Closing the dialog counts as No; f becomes null and the fall-through
                          // into default only breaks.
                          case JOptionPane.CLOSED_OPTION:
                          case JOptionPane.NO_OPTION:
                              f = null;
                          default:
                              break;
                      }
                  }
              }
              else if (!f.createNewFile()) {
                  setStatusInfo(2,MessageFormat.format(res.getString("file {0} cannot be created."),f.getAbsolutePath()));
                  f = null;
              }
          }
      }
      catch (SecurityException e) {
          setStatusInfo(2,MessageFormat.format(res.getString("file {0} cannot be accessed."),f.getAbsolutePath()));
          f = null;
      }
      catch (IOException e) {
          setStatusInfo(2,MessageFormat.format(res.getString("file {0} cannot be created."),f.getAbsolutePath()));
          f = null;
      }
      return f;
  }

  /**
   * d is the start directory, ext and e the filter's extensions and description. The proposed name
   * is the document's "name" property, or the Untitled text, plus the default extension when one
   * is defined. Every result goes through checkFile, which passes null through, so cancelling
   * yields null.
   */
  protected File getFile(String d,String[] ext,String e) {
      File result = null;
      if (file == null) {
          try {
              String name = res.getString("Untitled");
              // Casts context to DocumentManager, so this path needs a non-null context.
              if ((((DocumentManager) context).getDocument() != null) &&
                  (((DocumentManager) context).getDocument().getProp("name") != null))
                  name = (((DocumentManager) context).getDocument().getProp("name")).toString();
              if (Context.platform == 2) {
                  FileDialog fc = new FileDialog(getMainFrame(),getDialogTitle());
                  fc.setDirectory(d);
                  fc.setFile(name+(getDefaultExtension() != null ? getDefaultExtension() : ""));
                  fc.setMode(FileDialog.SAVE);
                  if (ext != null)
                      fc.setFilenameFilter((FilenameFilter) Context.getFileFilter(ext,e));
                  fc.setVisible(true);
                  if ((fc.getDirectory() != null) && (fc.getFile() != null)) {
                      result = new File(fc.getDirectory() + File.separator + fc.getFile());
                      if ((result != null) && (result.getParentFile() != null) && result.getParentFile().exists())
                          RecentFiles.lastDirectory(result.getParent());
                  }
                  else {
                      result = null;
                  }
                  fc.setVisible(false);
                  fc.dispose();
              }
              else {
                  JFileChooser fc = new JFileChooser(d);
                  fc.setDialogTitle(getDialogTitle());
                  fc.setDialogType(JFileChooser.SAVE_DIALOG);
                  fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                  // A full path in d is set so the chooser opens with the suggested name filled
                  // in.
                  fc.setSelectedFile(new File(d+File.separator+name+(getDefaultExtension() != null ? getDefaultExtension() : "")));
                  if (ext != null)
                      fc.setFileFilter(Context.getFileFilter(ext,e));
                  switch (fc.showSaveDialog(getMainWindow())) {
                      case JFileChooser.CANCEL_OPTION:
                      case JFileChooser.ERROR_OPTION:
                          result = null;
                          break;
                      default:
                          if ((result = fc.getSelectedFile()) != null)
                              RecentFiles.lastDirectory(result.getParent());
                          break;
                  }
                  fc.setVisible(false);
              }
          }
          catch(SecurityException ex) {
              setStatusInfo(2,MessageFormat.format(res.getString("file {0} cannot be accessed."),d));
          }
      }
      else {
          result = file;
      }
      return checkFile(result);
  }

  /**
   * Falls back to the working directory "." when no last directory is recorded or it is empty.
   */
  public String getDirectory() { return (!"".equals(RecentFiles.lastDirectory()) && (RecentFiles.lastDirectory() != null)) ? RecentFiles.lastDirectory() : "."; }

  public String[] getExtensions() { return new String[] {".txt"}; }

  public String getExtensionsDescription() { return res.getString("Text Files (*.txt)"); }

  /**
   * Null makes checkExtension append ".txt" and the dialogs propose the bare name.
   */
  public String getDefaultExtension() { return null; }

  /**
   * Hook run after the file is chosen and before writing; returning false skips the write.
   */
  protected boolean promptParameters(File f) { return true; }

  /**
   * Subclass writes the document as text; errors show up through the PrintWriter's error flag
   * rather than exceptions.
   */
  public abstract void write(Writer wr);

  /**
   * Closing the PrintWriter also finishes the gzip stream and closes the file. PrintWriter
   * swallows I/O errors, so checkError afterwards is what turns a failed write into an
   * IOException.
   */
  public void write(OutputStream os,File file) throws IOException {
      if (isCompressedFile(file)) {
          os = new GZIPOutputStream(os);
      }
      PrintWriter wr = new PrintWriter(os);
      write(wr);
      wr.close();
      os.flush();
      os.close();
      if (wr.checkError())
          throw new IOException(MessageFormat.format(res.getString("file {0} cannot be written."),file.getAbsolutePath()));
  }

  /**
   * Accepts both ".gzip" and ".gz", while AbstractOpenFile only decompresses ".gz".
   */
  protected boolean isCompressedFile(File f) {
      return f.getName().endsWith(".gzip") || f.getName().endsWith(".gz");
  }

  public void actionPerformed(ActionEvent e) {
      firePropertyChange("enabled",true,false);

      File f =  getFile(getDirectory(),getExtensions(),getExtensionsDescription());
      if (f != null) {
          if (promptParameters(f)) {
              // A preset file is replaced by the checked f and kept for later saves; a dialog
              // choice is cleared after the write so the next run asks again.
              boolean new_file = (file == null);
              file = f;
              FileOutputStream os = null;
              try {
                  os = new FileOutputStream(file);
                  write(os,file);
              }
              catch (Exception ex) {
                  ex.printStackTrace();
                  setStatusInfo(2,MessageFormat.format(res.getString("file {0} cannot be written."),file.getAbsolutePath()));
                  // write closes the stream once written, or hands it to a thread that does.
                  if (os != null) {
                      try { os.close(); } catch (IOException ce) { ce.printStackTrace(); }
                  }
              }
              if (new_file)
                  file = null;
          }
      }
      // Re-enabled on every path, including cancellation and write failure.
      firePropertyChange("enabled",false,true);
  }
}
