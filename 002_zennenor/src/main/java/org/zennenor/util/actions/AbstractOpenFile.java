/*
 * Base for actions that let the user pick one file and load it on a background thread.
 * actionPerformed disables the action, asks getFile for a readable file (a preset file skips the
 * dialog) and starts a ReadingThread. The thread opens the stream, adds a progress monitor and
 * gzip decoding as needed, and hands it to the subclass's read. finish then queues
 * finishInvokedLater on the Swing event thread, and on success the path joins the recent files.
 * Either actionPerformed or the thread re-enables the action, and the blocked flag keeps two reads
 * from overlapping.
 */
package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingUtilities;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.Introspectable;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.beans.Bean;

/** General utility to open a single file selected thru a dialog box. Derive and redefine as you like.
 */
public abstract class AbstractOpenFile extends DocumentAction implements Introspectable {

  static final private long serialVersionUID = 1L;

  /**
   * Shared by all instances; loaded once per class from Context and used for every dialog and
   * error text.
   */
  static ResourceBundle res;

  static {
    res = Context.getResources(AbstractOpenFile.class);
  }

  /**
   * Stays null if the property is unset and becomes "." when reading it is denied; getValue treats
   * both as a reason not to abbreviate.
   */
  protected static String userHome = null;
  static {
    try {
      userHome = System.getProperty("user.home");
    }
    catch(SecurityException e) {
      userHome ="."; // could be "." if no permission to read ...
    }
  }

  /** A lock to prevent interactions. */
  private boolean blocked = false;

  /**
   * Preset file from the constructor; when non-null, getFile returns it without a dialog.
   * ReadingThread points it at the file being read and restores it afterwards.
   */
  private File file = null;

  public AbstractOpenFile(DocumentManager dm,String name,String file) {
    // Falls back to the file path as the action name, so (dm, null, "/data/a.txt") is named
    // "/data/a.txt"; a null or empty file leaves the dialog in use.
    super(dm, ((name != null) && !name.equals("")) ? name : file);
    if ((file != null) && !file.equals(""))
        this.file = new File(file);
  }

  public AbstractOpenFile(DocumentManager dm,String name) {
      this(dm,name,null);
  }

  /**
   * Copies by bean serialization; if no bean can be made it logs a warning and returns this same
   * instance.
   */
  public Object clone() {
    Bean b = Bean.makeBean(this);
    if (b != null)
        return b.duplicateValue();
    else
        Bean.warning("Could not clone {1} by bean serialization.",this,null);
    return this;
  }

  /**
   * All instances of this class or its derivatives do the same.
   */
  public boolean equals(Object o) {
    // Equality is by exact runtime class only, so two instances of one subclass are equal whatever
    // their names or files.
    if ((o == null) || (o.getClass() != this.getClass()))
        return false;
    else
        return true;
  }

  /**
   * Only a lowercase ".gz" suffix selects gzip decoding, so "a.GZ" is read as plain.
   */
  protected boolean isCompressedFormat(File f) {
      return f.getName().endsWith(".gz");
  }

  /** Get which file to open. */
  protected File getFile(String directory,String[] extensions, String description) {
      // Returns null when the dialog is cancelled, access is denied or the file cannot be read;
      // the unreadable case also shows an error dialog.
      File result = null;
      if (file == null) {
          try {
              // Context.platform 2 uses the AWT FileDialog; every other value uses a JFileChooser.
              // Both filter only when extensions is non-null.
              if (Context.platform == 2) {
                  FileDialog fc = new FileDialog(getMainFrame(),getDialogTitle());
                  fc.setDirectory(directory);
                  fc.setMode(FileDialog.LOAD);
                  if (extensions != null)
                      fc.setFilenameFilter((FilenameFilter) Context.getFileFilter(extensions,description));
                  fc.setVisible(true);
                  // FileDialog signals cancellation by leaving directory or file null.
                  if ((fc.getDirectory() != null) && (fc.getFile() != null)) {
                      result = new File(fc.getDirectory() + File.separator + fc.getFile());
                      String name = fc.getFile();
                      // A selection ending in ".app" is discarded, so getFile returns null for it.
                      if (name.endsWith(".app")) {
                          result = null;
                      }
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
                  JFileChooser fc = new JFileChooser(directory);
                  fc.setDialogTitle(getDialogTitle());
                  fc.setDialogType(JFileChooser.OPEN_DIALOG);
                  fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                  if (extensions != null)
                      fc.setFileFilter(Context.getFileFilter(extensions,description));
                  switch (fc.showOpenDialog(getMainWindow())) {
                      case JFileChooser.CANCEL_OPTION:
                      case JFileChooser.ERROR_OPTION:
                          result = null;
                          break;
                      default:
                          if ((result = fc.getSelectedFile()) != null)
                              RecentFiles.lastDirectory(result.getParent());
                  }
                  fc.setVisible(false);
              }
          }
          catch(SecurityException e) {
              // The message names the start directory, since no file may have been chosen yet.
              System.err.println(MessageFormat.format(res.getString("Error: file {0} cannot be accessed."),
                                 directory));
          }
      }
      else {
          result = file;
      }
      if (result != null) {
          try {
              // Dialog and preset results both pass this check, so an unreadable preset file also
              // produces the error dialog.
              if (result.canRead()) {
                  return result;
              }
              else {
                  // With no context, the global main window is used, since getMainWindow would
                  // dereference the null context.
                  JOptionPane.showMessageDialog((context == null) ? Context.getMainWindow() : this.getMainWindow(),
                                                MessageFormat.format(res.getString("Could not read input file \"{0}\"."),result.getName()),
                                                res.getString("Read File Error"),
                                                JOptionPane.ERROR_MESSAGE);
                  return null;
              }
          }
          catch (SecurityException e) {
              System.err.println(MessageFormat.format(res.getString("Error: file {0} cannot be accessed."),directory));
              return null;
          }
      }
      else {
          return null;
      }
  }

  public String getDirectory() { return RecentFiles.lastDirectory(); }

  public String[] getExtensions() { return new String[] {".txt"}; }

  public String getExtensionsDescription() { return res.getString("Text Files (*.txt)"); }

  /**
   * Subclass hook: consume the already decompressed stream and return false on failure. Runs on
   * the reading thread; the caller closes the stream.
   */
  protected abstract boolean read(InputStream is,File file);

  /**
   * Defers finishInvokedLater to the Swing event thread and always returns true, so by default
   * only read decides whether the file enters the recent list.
   */
  protected boolean finish(File file) {
      SwingUtilities.invokeLater( new FinishRunnable(file));
      return true;
  }

  class FinishRunnable implements Runnable {

      File file;

      FinishRunnable(File file) {
          this.file = file;
      }

      public void run() {
          finishInvokedLater(file);
      }
  }

  /**
   * Subclass hook run later on the Swing event thread, possibly after the action has been
   * re-enabled.
   */
  protected abstract void finishInvokedLater(File file);

  /**
   * Holds the file to load and the action class recorded with it in RecentFiles.
   */
  protected class ReadingThread extends Thread {

      File file;
      Class c;

      public ReadingThread(File file,Class c) {
        this.file = file;
        this.c = c;
      }

      public void run() {

          // A second thread started during a read logs and returns before the try block, so it
          // neither touches the file field nor re-enables the action.
          if (blocked) {
              System.err.println("Multithread problem when loading file");
              return;
          }
          blocked = true;

          boolean result = true;
          // The field points at the file being read during the load and is restored in the finally
          // block, so a constructor-preset file survives a read of another one.
          File currentFile = AbstractOpenFile.this.file;
          if (AbstractOpenFile.this.file != file)
              AbstractOpenFile.this.file = file;
          try {
              try {
                  InputStream fis = new FileInputStream(file);
                  try {

                  // File loading progress message
                  Container parent = (context == null) ? Context.getMainWindow() : ((DocumentAction) AbstractOpenFile.this).getMainWindow();
                  // The monitor wraps the raw file stream before gzip is added, so progress counts
                  // file bytes, not expanded ones; without a parent window no monitor is shown.
                  if (parent != null) {
                      fis = new ProgressMonitorInputStream(parent,
                                                           MessageFormat.format(res.getString("Reading {0}"),file.getName()),
                                                           fis);
                  }

                  if (isCompressedFormat(file)) {
                      fis = new GZIPInputStream(fis);
                  }
                  result &= AbstractOpenFile.this.read(fis,file);
                  } finally {
                      // Closing the outermost wrapper closes the file stream beneath it.
                      fis.close();
                  }
              }
              catch (IOException e) {
                  e.printStackTrace();
                  // On an I/O error finish and the recent-files entry are skipped, but the outer
                  // finally still restores the field and re-enables the action.
                  return;
              }
              // The single & calls finish even when read returned false; both must be true for the
              // path to be recorded.
              if (result & (AbstractOpenFile.this.finish(file))) {
                  RecentFiles.add(file.getAbsolutePath(),c,((DocumentManager) context)); // context may be null
              }
          } finally {
              AbstractOpenFile.this.file = currentFile;
              firePropertyChange("enabled",false,true);
              blocked = false;
          }
      }
  };


  public void actionPerformed(ActionEvent e) {
    // Disabled first so a second load cannot start; the thread re-enables it when done.
    firePropertyChange("enabled",true,false);

    boolean error = true;
    try {
        File file = getFile(getDirectory(),getExtensions(),getExtensionsDescription());
        if (file != null) {
            try {
        new ReadingThread(file,this.getClass()).start();
                error = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    } finally {
        // error stays true when no file was chosen or the thread failed to start; only then is the
        // action re-enabled here.
        if (error)
            firePropertyChange("enabled",false,true);
    }
  }

  public Object getValue(String n) {
      if (n.equals(NAME)) {
          // Abbreviates a home-relative name: with userHome "/home/u", "/home/u/doc.txt" becomes
          // "~/doc.txt" and "/home/u" becomes "~", while "/home/user2/x" is kept because the
          // character after the prefix is not a separator.
          String name = super.getValue(n).toString();
          if ((userHome != null) && !userHome.equals(".") && (name.startsWith(userHome))
                  && ((name.length() == userHome.length()) || userHome.endsWith(File.separator)
                      || (name.charAt(userHome.length()) == File.separatorChar)))
              return "~"+name.substring(userHome.length());
          else
              return name;
      }
      else
          return super.getValue(n);
  }
}
