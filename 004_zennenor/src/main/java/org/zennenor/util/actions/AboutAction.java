package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

import org.zennenor.util.AppContext;
import org.zennenor.util.gadget.HtmlBrowser;

/**
 * Help About window action
 *
 */
public class AboutAction extends AbstractAction {
    
    private static ResourceBundle bundle =
            AppContext.getBundle(AboutAction.class);

    private String title;
    private HtmlBrowser browser;
    private JDialog dialog;
    private String path;
    private boolean showToolbar;
    private boolean showNavigation;
    
    /**
     * Constructs an action that will display the 
     * about info in a standard html based help window.
     */
    public AboutAction() {
        // Defaults: the localized "About" title, the page doc/about.html, and both toolbar and
        // navigation shown.
        this(bundle.getString("About"), "doc/about.html", true, true);
    }

    /**
     * Constructs an action that will display the 
     * about info in a specific html page.
     * @param name name of the action
     * @param html path of the html page
     * @param toolbar shows the toolbar
     * @param navigation shows navigation buttons
     */
    public AboutAction(String name, String html, boolean toolbar,
            boolean navigation) {
        super(name);
        this.title = name;
        this.path = html;
        this.showToolbar = toolbar;
        this.showNavigation = navigation;
    }
    
    public void actionPerformed(ActionEvent ev) {
        // create the browser
        if (browser == null) {
            // The browser and dialog are built once and reused. Later calls only show the same
            // dialog again.
            browser = new HtmlBrowser(title,
                    path, showToolbar, showNavigation);
        }
        if (dialog == null) {
            // Non-modal so the rest of the application stays usable while the page is open.
            dialog = new JDialog(AppContext.getFrame(), title);
            dialog.setModal(false);
            dialog.setContentPane(browser);
            Container c = AppContext.getContainer();
            if (c != null) {
                // getLocationOnScreen throws IllegalComponentStateException if the container is
                // not showing on screen.
                Point p = c.getLocationOnScreen();
                Dimension d = c.getSize();
                // Puts the top-left corner 200 px left of and above the container's centre. For
                // example, an 800x600 container at (0,0) gives (200,100).
                dialog.setLocation(p.x+d.width/2-200,
                            p.y+d.height/2-200);
            }
            dialog.pack();
        }
        dialog.setVisible(true);
    }
    
    /**
     * Property values for the action.
     * @param key property name
     */
    public Object getValue(String key) {
        // NAME always reports the title given at construction.
        if (key == Action.NAME) {
            return title;
        } else
            return super.getValue(key);
    }
    
}
