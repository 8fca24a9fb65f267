/*
 * Closes the open document windows one at a time, then ends the JVM. When the application is
 * registered, preferences are stored first. If a close leaves the window count unchanged, the exit
 * is abandoned.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;

public class ExitAction extends AbstractAction {

    private static ResourceBundle bundle =
            AppContext.getBundle(ExitAction.class);

    /**
     * Construct an action object for exiting
     * the application.
     */
    public ExitAction() {
        super(bundle.getString("Exit"));
    }

    public void actionPerformed(ActionEvent ev) {
        AppContext app = AppContext.getInstance();
        // With no application context there is nothing to store or close, so the JVM exits at
        // once.
        if (app == null) System.exit(0);
        if (app!=null && app.getPreferences()!=null && AppContext.isRegistered())
            app.getPreferences().store();
        List l = app.getComponents();
        while (l != null && l.size()!=0) {
            int len = l.size();
            // close the first input document
            (new CloseDocumentAction((DocumentWindow)l.get(0))).actionPerformed(null);
            l = AppContext.getInstance().getComponents();
            // The list is read again after each close. For example, with 2 windows open, if the
            // first close leaves the count at 2, the method returns and the application keeps
            // running.
            if (l!=null && len == l.size()) return;
        }
        System.exit(0);
    }
    
}
