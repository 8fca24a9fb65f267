/*
 * Reads a document file and shows it. read parses the stream with BeanReader through load and
 * keeps the result in the document field only if it is a Document. It names the document after the
 * file without its extension, sets the base URL to the file's directory and clears the modified
 * flag. finishInvokedLater then hands that document to the first open DocumentManager with no
 * document or an empty one, or else to a new manager and MainFrame. The document field carries
 * state from read to finishInvokedLater, so read has to run first.
 */
package org.zennenor.util.actions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.MainFrame;
import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.project.Document;

public class OpenDocument extends AbstractOpenFile
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(OpenDocument.class);
  /**
   * Holds the document from read until finishInvokedLater uses it; null when nothing usable was
   * read.
   */
  protected Document document = null;
  
  //---------------------------------------------------------------------------
  /**
   * Constructor
   */
  public OpenDocument(DocumentManager dc)
  { this(dc, ""); }

  //---------------------------------------------------------------------------
  public OpenDocument(DocumentManager dc, String which)
  {
    // A null or empty which gives the label "Open {0}..." with the default document name;
    // otherwise which serves as the label too.
    this(dc, which, ((which == null || which.length() == 0) ? 
        MessageFormat.format(res.getString("Open {0}..."), 
            new Object[]{Context.get().getParams().defaultDocumentName()}) :
                which));

  }
  
  //---------------------------------------------------------------------------
  public OpenDocument(DocumentManager dc, String which, String label)
  { super(dc, label, which);
  }
  
  //---------------------------------------------------------------------------
  public String[] getExtensions()
  { return Context.get().getParams().getExtensions(); }
  
  public String getExtensionsDescription()
  { return Context.get().getParams().getExtensionsDescription(); }
  
  //---------------------------------------------------------------------------
  protected boolean isCompressedFormat(File f)
  { return f.getName().endsWith(Context.get().getParams().getCompressedExtension()) 
      || super.isCompressedFormat(f); }
  
  //---------------------------------------------------------------------------
  protected Object load(InputStream is, File f)
  {
    Object o = null;
    try
    {
      // The stream is decoded with the platform default charset. The file name, or null when there
      // is no file, goes to BeanReader. An IOException is printed and gives null, which read
      // treats as an unreadable file.
      InputStreamReader r = new InputStreamReader(is);
      BeanReader br = new BeanReader(r, (f != null) ? f.getName() : null);

      o = br.readObject();
    }
    catch (IOException e)
    { e.printStackTrace(); }
    
    return o;
  }
  
  //---------------------------------------------------------------------------
  protected boolean read(InputStream is, File f)
  {
    String name = null;
    Object o = null;
    
    // read needs a non-null f, because it takes the name before loading, while load itself accepts
    // a null file.
    name = f.getName();
    
    o = load(is, f);
    
    document = null;
    
    // Anything that is not a Document, including null from a failed load, leads to the error
    // dialog and a false result.
    if (o instanceof Document)
      document = (Document)o; 
    
    if (document == null)
    {
      // Nothing usable could be read from the file
      JOptionPane.showMessageDialog(getMainWindow(),
          MessageFormat.format(res.getString("Could not read input file \"{0}\".\n"),
              new Object[]{f.getName()}) +
                  res.getString("Either the file is not a Document file\n or it is not readable."),
                  res.getString("Read File Error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    // Strips the first listed extension the name ends with. For example, with extensions {".abc"},
    // "song.abc" gives the name "song"; a name matching none keeps its full text.
    String[] exts = getExtensions();
    if (name != null)
    {
      for (int i = 0; i < exts.length; i++)
      {
        if (name.endsWith(exts[i]))
        {
          name = name.substring(0, name.length() - exts[i].length());
          break;
        }
      }
    }
    document.setProp("name", name);

    // Set the base url of the document to the file's directory.
    try
    {
      // A bare file name has no parent, so the current directory stands in, and getCanonicalFile
      // makes the base absolute. If this fails, the error is printed and opening continues without
      // setting a base URL.
      File parent = f.getParentFile();
      if (parent == null)
        parent = new File(".");
      
      URI base = parent.getCanonicalFile().toURI();
      document.setBaseURL(base.toURL());
    }
    catch (IOException e)
    { e.printStackTrace(); }
    
    // The freshly read document is marked unmodified.
    document.setModified(false);
    
    return true;
  }
  
  //---------------------------------------------------------------------------
  protected synchronized void finishInvokedLater(File f)
  {
    // Synchronized on the action, so two completions cannot interleave their use of the shared
    // document field.
    DocumentManager dm = null;
    
    if (document != null)
    {
      if (Context.get() != null)
      {
        List l = Context.get().getDocumentContexts();
        
        // Search for the first empty document.
        for (int i = 0; i < l.size(); i++)
        {
          DocumentManager dc = (DocumentManager)l.get(i);
          
          // A manager counts as free when it has no document or an empty one. The first such
          // manager in the context list receives the opened document, so a blank window is reused
          // instead of opening another.
          if (dc != null && (dc.getDocument() == null 
              || dc.getDocument().isEmpty()))
          {
            dm = dc;
            break;
          }
        }
  
        if (dm != null)
        {
          dm.setDocument(document);

          dm.setStatusInfo(1, 
              MessageFormat.format(res.getString("{0} opened."), 
                  new Object[]{document.getName()}));

          // The existing window is brought to the front only if the manager has one.
          if (dm.getMainFrame() != null)
          {
            // If there is no main frame, we do not want to show any.
            dm.getMainFrame().toFront();
          }
          
          return;
        }
      }
      
      // None found, instantiate a new document manager and a main frame for it.
      Object newdm = Context.get().testAndInstantiate(Context.get().getParams().defaultDocumentManager(), null);
      // When no free manager exists, a new instance of the default manager class gets the document
      // and a new MainFrame, shown after its status message is set. If instantiation fails,
      // nothing opens and the document is dropped.
      if (newdm != null && newdm instanceof DocumentManager)
      {
        ((DocumentManager)newdm).setDocument(document);
  
        MainFrame ff = new MainFrame((DocumentManager)newdm);
        
        dm = (DocumentManager)newdm;
  
        dm.setStatusInfo(1, 
            MessageFormat.format(res.getString("{0} opened."), 
                new Object[]{document.getName()}));

        ff.setVisible(true);

        document = null;
        return;
      }
    }

    document = null;
  }
}
