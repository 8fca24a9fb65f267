package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.Introspectable;
import org.zennenor.util.RecentFiles;

public abstract class AbstractOpenFile extends ActionBase implements Introspectable
{
  static ResourceBundle bundle = AppContext.getBundle(AbstractOpenFile.class);
  private static String userHome = null;
  private boolean chosen = false;
  private File selectedFile = null;

  /**
   * The home directory is read once. If a security manager denies it, "." is used, and then few
   * names will match it.
   */
  static
  {
    try
    {
      userHome = System.getProperty("user.home");
    }
    catch (SecurityException e)
    {
      userHome = ".";
    }
  }

  public AbstractOpenFile(DocumentWindow window, String name,
      String prettyName)
  {
    // A null name falls back to prettyName.
    super(window, ((name != null && !name.equals("")) ? name : prettyName));
    // A given prettyName is treated as a file path, and the chooser is then skipped.
    if (prettyName != null && !prettyName.equals(""))
       selectedFile = new File(prettyName);
  }

  public AbstractOpenFile(DocumentWindow view, String arg1)
  {
    this(view, arg1, null);
  }

  // true if the file name has a .gz ending
  protected boolean accepts(File f)
  {
    // The match is case-sensitive, so ".GZ" is not accepted.
    return f.getName().endsWith(".gz");
  }

  private File chooseFile(String dir, String filters[],
      String filterDescription)
  {
    File dlgFile = null;
    // The dialog is shown only when no file was preset.
    if (selectedFile == null)
    {
      try
      {
        JFileChooser dlg = new JFileChooser(dir);
        int retVal;
        dlg.setDialogTitle(getDialogTitle());
        dlg.setDialogType(JFileChooser.OPEN_DIALOG);
        dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (filters != null)
        {
          dlg.setFileFilter(AppContext.createFileFilter(filters,
              filterDescription));
        }
        // Error and cancel both leave dlgFile null, so nothing is opened.
        switch (retVal = dlg.showOpenDialog(getMainWindow()))
        {
          case JFileChooser.APPROVE_OPTION:
            // success
            dlgFile = dlg.getSelectedFile();
            break;
          case JFileChooser.ERROR_OPTION:
            // error in dialog, eg: other thread quit this dialog
            break;
          case JFileChooser.CANCEL_OPTION:
            // dialog was canceled by user
            break;
          default:
        }
        if (dlgFile != null)
        {
          // Remembers the directory so the next dialog starts there.
          RecentFiles.lastDirectory(dlgFile.getParent());
        }
        dlg.setVisible(false);
      }
      catch (SecurityException e)
      {
        System.err.println(MessageFormat.format(bundle
            .getString("Error: file {0} cannot be accessed."), new Object[]
            { dir }));
      }
    }
    else
    {
      dlgFile = selectedFile;
    }
    if (dlgFile != null)
    {
      try
      {
        // An unreadable file is reported and dropped, so the caller never starts a loader for it.
        if (!dlgFile.canRead())
        {
          Container frame;
          // Without a window, the message dialog is parented to the application container.
          frame = (window != null) ? getMainWindow() : AppContext.getContainer();
          JOptionPane.showMessageDialog(frame, MessageFormat.format(bundle
              .getString("Could not read input file \"{0}\"."),
              new Object[]
              { dlgFile.getName() }), bundle.getString("Read File Error"),
              JOptionPane.ERROR_MESSAGE);
          dlgFile = null;
        }
      }
      catch (SecurityException e)
      {
        System.err.println(MessageFormat.format(bundle
            .getString("Error: file {0} cannot be accessed."), new Object[]
            { dir }));
        dlgFile = null;
      }
    }
    return dlgFile;
  }

  public String getDirectory()
  {
    return RecentFiles.lastDirectory();
  }

  public String[] getExtensions()
  {
    return new String[]
    { ".txt" };
  }

  public String getExtensionsDescription()
  {
    return bundle.getString("Text Files (*.txt)");
  }

  protected abstract boolean readFile(InputStream is, File f);

  protected final boolean openInBackground(File f)
  {
    // Runs the open task later on the event thread. This always reports success.
    SwingUtilities.invokeLater(new OpenFileTask(this, f));
    return true;
  }

  protected abstract void processFile(File fileToOpen);

  public void actionPerformed(ActionEvent e)
  {
    boolean opened = false;
    // The action is disabled while the open runs. It stays disabled once the loader thread has
    // started.
    firePropertyChange("enabled", Boolean.TRUE, Boolean.FALSE);
    try
    {
      File selectedFile;
      if ((selectedFile = chooseFile(getDirectory(), getExtensions(),
          getExtensionsDescription())) != null)
      {
        try
        {
          FileLoaderThread tObj = new FileLoaderThread(this,
              selectedFile, getClass());
          tObj.start();
          opened = true;
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
    finally
    {
      // The action is re-enabled only when no loader was started: cancel, unreadable file or a
      // failed start.
      if (!opened)
      {
        firePropertyChange("enabled", Boolean.FALSE, Boolean.TRUE);
      }
    }
  }

  public Object getValue(String theName)
  {
    if (theName.equals("Name"))
    {
      String retVal = super.getValue(theName).toString();
      // Paths under the home directory are shown shortened. With home "/home/u", "/home/u/a.txt"
      // shows as "~/a.txt".
      if (userHome != null && !userHome.equals("."))
      {
        if (retVal.startsWith(userHome)
            && ((retVal.length() == userHome.length()) || userHome.endsWith(File.separator)
                || (retVal.charAt(userHome.length()) == File.separatorChar)))
          retVal = "~" + retVal.substring(userHome.length());
      }
      return retVal;
    }
    return super.getValue(theName);
  }
}
