/*
 * Shows an HTML page in a non-modal dialog owned by the main frame. The HtmlBrowser and its
 * JDialog are created on first use and then kept. Later invocations show the same dialog again,
 * with whatever page and history the browser then holds.
 */
package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import org.zennenor.util.Context;
import org.zennenor.util.gadget.HtmlBrowser;

/**
 * Opens an html page in a dialog on this action, by default the about page.
 */
public class OpenPageAction extends AbstractAction
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(OpenPageAction.class);
  String name;
  HtmlBrowser browser;
  JDialog frame;
  String page;
  /**
   * The page and the two flags are passed to HtmlBrowser only when it is created; changing them
   * afterwards has no effect.
   */
  boolean hasCloseButton, hasHistory;
  
  //---------------------------------------------------------------------------
  /**
   * Constructor
   */
  public OpenPageAction()
  { this(res.getString("About"), "doc/about.html", true, true); }   

  /**
   * Constructor
   */
  public OpenPageAction(String name, String page)
  { this(name, page, true, true); }

  /**
   * Constructor
   * @param name String
   * @param page String
   * @param hasCloseButton boolean
   */
  public OpenPageAction(String name, String page, 
      boolean hasCloseButton, boolean hasHistory)
  {
    super(name);
    this.name = name;
    this.page = page;
    this.hasCloseButton = hasCloseButton;
    this.hasHistory = hasHistory;
  }

  //---------------------------------------------------------------------------
  /**
   * Creates the dialog on first use and shows it.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (browser == null)
      browser = new HtmlBrowser(name, page, hasCloseButton, hasHistory);

    if (frame == null)
    {
      frame = new JDialog(Context.getMainFrame(), name);
      frame.setModal(false);
      frame.setContentPane(browser);
      // Places the dialog's top-left corner 200 pixels left of and above the main window's centre.
      // For example, a window at (100, 50) sized 800x600 puts it at (300, 150). Without a main
      // window the dialog keeps its default location; pack then sets the size without moving it.
      Container c = Context.getMainWindow();
      if (c != null)
      {
        Point p = c.getLocationOnScreen();
        Dimension d = c.getSize();
        frame.setLocation(p.x + d.width/2 - 200, p.y + d.height/2 - 200);
      }
      frame.pack();
    }
    
    frame.setVisible(true);
  }
  
  //---------------------------------------------------------------------------
  
  /**
   * Show our special name, see ctor.
   */
  public Object getValue(String key)
  { 
    // For the NAME constant this returns the name given to the constructor, even if the stored
    // value is later changed with putValue.
    if (key == AbstractAction.NAME)
      return name;
    else
      return super.getValue(key);
  }

}
