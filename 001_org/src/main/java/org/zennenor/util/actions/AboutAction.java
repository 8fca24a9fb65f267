/*
 * Shows an HTML page in a non-modal dialog owned by the main frame. The browser and the dialog are
 * built on the first actionPerformed and kept in fields, so later invocations only make the same
 * dialog visible again.
 */
package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

import org.zennenor.util.HighCContext;
import org.zennenor.util.gadget.HtmlBrowser;

/**
 * Class<CODE>AboutAction</CODE> displays an about box using the html help browser.
 * 
 */
public class AboutAction extends AbstractAction {
    private static ResourceBundle resources = HighCContext.getBundle(AboutAction.class);
    /** internal title */
    private String title;
    /**
     * Both are null until the first actionPerformed and are then reused for the life of the
     * action, so the constructor arguments take effect only once.
     */
    private HtmlBrowser browser;
    private JDialog dialog;
    private String docPath;
    private boolean showControls;
    private boolean allowNavigation;

    public AboutAction() {
        this(resources.getString("About"), "doc/about.html", true, true);
    }
    public AboutAction(String title, String docPath, boolean showControls, boolean allowNavigation) {
        super(title);
        this.title = title;
        this.docPath = docPath;
        this.showControls = showControls;
        this.allowNavigation = allowNavigation;
    }

    public void actionPerformed(ActionEvent e) {
        if (browser == null)
            browser = new HtmlBrowser(title, docPath, showControls, allowNavigation);
        if (dialog == null) {
            dialog = new JDialog(HighCContext.getMainFrame(), title);
            dialog.setModal(false);
            dialog.setContentPane(browser);
            Container container = null;
            // Without a main container the dialog keeps its default location.
            if ((container = HighCContext.getMainContainer()) != null) {
                Point location = container.getLocationOnScreen();
                Dimension size = container.getSize();
                // Puts the dialog's top-left corner 200 pixels up and left of the container's
                // centre, e.g. a container at (100,50) sized 800x600 gives (300,150); pack() below
                // sets the size but not this location.
                dialog.setLocation(location.x + size.width / 2 - 200,
                        location.y + size.height / 2 - 200);
            }
            dialog.pack();
        }
        dialog.setVisible(true);
    }

    public Object getValue(String key) {
        // Identity comparison: this matches only when the caller passes the Action.NAME constant
        // itself, which Swing does.
        if (key == Action.NAME) {
            return title;
        }
        return super.getValue(key);
    }
}
