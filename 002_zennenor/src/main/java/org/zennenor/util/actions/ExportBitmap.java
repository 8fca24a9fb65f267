/*
 * Saves a picture of the current view to an image file. actionPerformed paints the view component
 * into an off-screen image through makeImage and converts it to a BufferedImage when needed. It
 * then asks for a target file with getFile, whose name checkFileName forces to a known extension,
 * confirms any overwrite, and writes with ImageIO in the format named by that extension. The
 * format list comes from ImageIO's writer plugins, scanned when the class loads and cached in
 * allowedFormats. ImageFileFilter limits both dialog kinds to those extensions.
 */
package org.zennenor.util.actions;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.zennenor.util.Context;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.misc.ImageUtil;
import org.zennenor.util.view.View;

public class ExportBitmap extends ViewAction
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(ExportBitmap.class);
  View view = null;
  static String[] allowedFormats = null;
  static
  {
    // Registers the image writer plugins found on the class path before the format list is first
    // read, so their formats appear in allowedFormats.
    ImageIO.scanForPlugins();
  }
  
  static String[] getAllowedFormats()
  {
    if (allowedFormats == null)
    {
      // The list is filled on the first call and kept for the life of the class; plugins added
      // later are not picked up.
      allowedFormats = ImageIO.getWriterFormatNames();
    }
    return allowedFormats;
  }
  
  //---------------------------------------------------------------------------
  public ExportBitmap(SimpleDocumentManager context)
  { super(context, res.getString("Export as Picture...")); }
  
  //---------------------------------------------------------------------------
  File checkFileName(File f, String[] extensions)
  {
    // Returns f unchanged when the text after its last dot exactly matches one of extensions;
    // otherwise that text is replaced, or added, with extensions[0]. For example, with
    // {"jpg","png"}: "a.png" stays, while "a.txt", "a.PNG" and "a" all become "a.jpg". A null f
    // from a cancelled dialog comes back as null.
    if (f == null)
      return null;
    
    String currentName =  f.getName();
    int i = currentName.lastIndexOf('.');
    
    if (i >= 0)
    {
      String currentExt = currentName.substring(i+1);

      for (int j = 0; j < extensions.length; j++)
	if (extensions[j].equals(currentExt))
	  return f;	// File has usable image extension
      
      // Reset the extension to the default extension
      return new File(f.getParentFile(), 
	  currentName.substring(0, i+1) + extensions[0]);
    }
    
    // File has no extension
    return new File(f.getParentFile(), currentName + "." + extensions[0]);
  }

  protected File getFile(String[] extensions)
  {
    File f = null;
    
    // When Context.platform is 2, an AWT FileDialog in save mode is used; otherwise a Swing
    // JFileChooser is used. Both start in the last remembered directory and store the chosen
    // file's directory for next time.
    if (Context.platform == 2)
    {
      FileDialog fb = new FileDialog(getMainFrame(), getDialogTitle());
      
      fb.setDirectory(RecentFiles.lastDirectory());
      fb.setMode(FileDialog.SAVE);
      fb.setFilenameFilter(new ImageFileFilter(extensions));
      fb.setVisible(true);
      
      // A cancelled FileDialog gives a null directory or file, which leaves f null.
      if (fb.getDirectory() != null && fb.getFile() != null)
      {
        f = new File(fb.getDirectory() + File.separator + fb.getFile());
        
        // A chosen name ending in ".app" is rejected and yields null.
        if (fb.getFile().endsWith(".app"))
          f = null;	// Not able to select an app
        
        if (f != null && f.getParentFile() != null
            && f.getParentFile().exists())
          RecentFiles.lastDirectory(f.getParent());
      }
      fb.setVisible(false);
      fb.dispose();
    }
    else
    {
      JFileChooser fb = new JFileChooser(RecentFiles.lastDirectory());
      
      fb.setDialogTitle(getDialogTitle());
      fb.setDialogType(JFileChooser.SAVE_DIALOG);
      fb.setFileSelectionMode(JFileChooser.FILES_ONLY);

      if (extensions != null)
	fb.setFileFilter(new ImageFileFilter(extensions));

      // Only an error or a cancel leaves f null; approve and any other return value take the
      // selected file.
      switch (fb.showSaveDialog(getMainWindow()))
      {
	case JFileChooser.ERROR_OPTION:
	case JFileChooser.CANCEL_OPTION:
	  break;
	case JFileChooser.APPROVE_OPTION:
	default:
	  f = fb.getSelectedFile();
	  if (f != null)
	  {
	    RecentFiles.lastDirectory(f.getParent());     // remember for next time
	  }
	  break;
      }
      fb.setVisible(false);
    }
    // Both dialog paths pass the choice through checkFileName, so a non-null result ends in one of
    // the given extensions.
    return checkFileName(f, extensions);
  }
  
  //---------------------------------------------------------------------------
  Image makeImage()
  {
    Image img = null;
    int width = 0, height = 0;
    boolean paint = true;
    Dimension d = null;
    Component c = getView();
    
    // The image takes the component's current size. An accelerated volatile image is tried first,
    // and a plain component image is made if that capability request throws AWTException. Either
    // call may return null, for example for a component that is not displayable, and then null is
    // returned.
    if (c == null)
      return null;

    d = c.getSize();
    width = d.width;
    height = d.height;
    
    if (img == null || img.getWidth(c) != width || img.getHeight(c) != height)
    {
      paint = true;
      try
      {
	// Try to create a volatile image first, that is usually done accelerated
	img = (Image)c.createVolatileImage(width, height, new ImageCapabilities(true));
      }
      catch (AWTException e)
      { img = c.createImage(width, height); }
    }
    
    if (img == null)
      return null;
    
    Graphics g = img.getGraphics();
    
    // The background is filled first, so areas the component leaves unpainted show the view's
    // background colour. Then the component paints itself into the image, and the graphics context
    // is released.
    if (paint && g instanceof Graphics2D)
    {
      Graphics2D g2 = (Graphics2D)g;
      g2.setColor(getView().getBackground());
      g2.fillRect(0, 0, width, height);
      c.paint(g2);
      g2.dispose();
    }
    
    return img;
  }
  
  //---------------------------------------------------------------------------
  public void actionPerformed(ActionEvent event)
  {
    View view = getView();
    if (view == null)
      return;
    
    Image img = makeImage();
    
    if (img == null)
    {
      setStatusInfo(3,
	  res.getString("Could not find the view's image. try again, maybe it will work."));
      return;
    }
    
    // ImageIO.write needs a BufferedImage. A VolatileImage or any other image is read back into an
    // int pixel array by ImageUtil.grabImage, where null means failure. It is then copied into a
    // new 3-byte BGR BufferedImage of the component's size, which has no alpha, using width as the
    // scan length.
    if (img instanceof BufferedImage)
    {
      ;	// OK
    }
    else
    {
      int width = view.getComponent().getWidth();
      int height =  view.getComponent().getHeight();
      int[] pixels = ImageUtil.grabImage(img, width, height);
      if (pixels == null)
      {
	setStatusInfo(3,
	    res.getString("Could not create the image"));
	return;
      }
      
      img = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
      ((BufferedImage)img).setRGB(0, 0, width, height, pixels, 0, width);
    }
    
    String[] exts = getAllowedFormats();
      
    try
    {
      // Save the screenshot
      File f = getFile(exts);

      if (f != null)
      {
	// An existing read-only file is refused before any question is asked. An existing writable
	// file needs OK in the confirm dialog, titled with the action's NAME; any other answer aborts
	// the save.
	if (f.exists() && !f.canWrite())
	{
	  setStatusInfo(2,
	      res.getString("The file cannot be written"));
	  return;
	}
  
	if (f.exists())
	{
	  switch (JOptionPane.showConfirmDialog(getMainWindow(),
	      MessageFormat.format(
		  res.getString("File {0} exists. Do you want to overwrite it?"),
		  new Object[]{f.getName()}), (String)getValue(AbstractAction.NAME), 
		      JOptionPane.OK_CANCEL_OPTION))
	  {
	    case JOptionPane.OK_OPTION:
	      break;
	    case JOptionPane.NO_OPTION:
	    default:
	      return;
	  }
	}
	    
	// The format is the file's extension, which checkFileName has made one of the writer format
	// names; exts[0] is used only when the name has no dot. For example, "shot.png" is written
	// with format "png".
	String format = (f.getName().lastIndexOf('.') >= 0) ? f.getName().substring(f.getName().lastIndexOf('.')+1) : exts[0];
	
	// An IOException here is printed to stderr and reported as a status message.
	ImageIO.write((BufferedImage)img, format, f);
      }
    }
    catch (IOException io)
    {
      System.err.println("Error while writing file: " + io.getMessage());
      setStatusInfo(2,
	  res.getString("The file cannot be written"));
    }
  }
  
  //---------------------------------------------------------------------------
  static class ImageFileFilter extends FileFilter implements FilenameFilter
  {
    /**
     * Accepted extensions without the dot, matched exactly against the text after a file name's
     * last dot.
     */
    String[] images;
    
    ImageFileFilter(String[] exts)
    { this.images = exts; }
    
    /**
     * The FilenameFilter form, used by FileDialog, delegates to the FileFilter form used by
     * JFileChooser, so both dialogs apply the same rule.
     */
    public boolean accept(File dir, String file)
    { return accept(new File(dir, file)); }

    public boolean accept(File f)
    {
      // Directories are always accepted so the user can navigate into them.
      if (f.isDirectory())
      {
        return true;
      }

      String s = f.getName();
      int i = s.lastIndexOf('.');

      if (i >= 0)
      {
	String currentExt = s.substring(i+1);

	for (int j = 0; j < images.length; j++)
	  if (images[j].equals(currentExt))
	    return true;
      }

      return false;
    }

    public String getDescription()
    {
      // Joins the extensions with ", " to fill {0}; for example, {"jpg","png"} gives "jpg, png".
      StringBuffer buf = new StringBuffer();
      
      for (int i = 0; i < images.length; i++)
      {
	if (i > 0)
	  buf.append(", ");
	
	buf.append(images[i]);
      }
      
      return MessageFormat.format(res.getString("Image files ({0})"), buf);
    }
  }
}
