/*
 * Searches all selectable items, not only the selected ones. It replaces the selection with those
 * whose name value contains the text, compared case-sensitively, and reports the count.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.beans.Bean;

/**
 * Selects the elements whose name holds the text asked for.
 */
public class FindAction extends ActionBase {
    private static ResourceBundle bundle = AppContext.getBundle(FindAction.class);

    public FindAction(DocumentController c) {
        super(c, bundle.getString("Find..."));
    }

    public void actionPerformed(ActionEvent ev) {
        DocumentController dc = (DocumentController) this.context;
        if (dc.getSelection() == null)
            return;
        // A String given to the action as its "name" value skips the dialog. A value of any other
        // type counts as absent.
        String text = (String) getParameter("name", String.class);
        if (text == null)
            text = JOptionPane.showInputDialog(getMainWindow(), bundle.getString("Enter the name to find"));
        // A cancelled dialog gives null, which leaves the selection unchanged.
        if (text == null)
            return;
        ArrayList found = new ArrayList();
        for (Iterator i = dc.getSelection().getSelectableItems().iterator(); i.hasNext();) {
            Object item = i.next();
            Bean name = Bean.wrap(item).getChild("name");
            // Items with no name child, or with a null name value, are skipped. For example, text
            // "lo" matches "Solo" but not "LO".
            if (name != null && name.getValue() != null && name.getValue().toString().indexOf(text) >= 0)
                found.add(item);
        }
        // Clearing first means a search with no matches leaves nothing selected.
        dc.getSelection().clearSelection();
        dc.getSelection().addAllSelected(found);
        dc.reportStatus(1, MessageFormat.format(bundle.getString("{0} objects found."), new Integer(found.size())));
    }
}
