/*
 * Clones each selected item with Bean.beanClone, in the selection's iteration order, and hands the
 * list of clones to the controller's copy method. It then reports the count in the status line.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.beans.Bean;

/**
 * Puts copies of the selected elements into the clipboard.
 */
public class CopyAction extends ActionBase {
    private static ResourceBundle bundle = AppContext.getBundle(CopyAction.class);

    public CopyAction(DocumentController c) {
        super(c, bundle.getString("Copy"));
    }

    public void actionPerformed(ActionEvent ev) {
        DocumentController dc = (DocumentController) this.context;
        // With an inspector tab in front the window has no selection: nothing to copy.
        if (dc.getSelection() == null)
            return;
        Collection f = dc.getSelection().getSelectedItems();
        // An empty selection reports a level-2 status message instead of copying an empty list. A
        // successful copy below reports at level 1.
        if (f.size() == 0) {
            dc.reportStatus(2, bundle.getString("Select the objects to copy."));
            return;
        }
        ArrayList al = new ArrayList();
        for (Iterator i = f.iterator(); i.hasNext();)
            al.add(Bean.beanClone(i.next()));
        dc.copy(al);
        // The count is the number of clones, so three selected items fill {0} with 3.
        dc.reportStatus(1, MessageFormat.format(bundle.getString("{0} objects copied."), new Integer(al.size())));
    }

    public Object getValue(String key) {
        // The accelerator is built on each request from the platform's menu-shortcut mask, giving
        // Ctrl+C or Command+C.
        if (key == Action.ACCELERATOR_KEY)
            return KeyStroke.getKeyStroke(KeyEvent.VK_C, getAcceleratorMask());
        return super.getValue(key);
    }
}
