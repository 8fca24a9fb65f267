/*
 * Selects or deselects every item that carries a given tag; the mode is fixed when the action is
 * built. The tag comes from the "tag" action parameter, or else from an input dialog. The per-item
 * changes are bracketed by beginUpdate and endUpdate, and the resulting selection count is
 * reported.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.misc.Tagged;
import org.zennenor.util.selection.BeanSelectionModel;

/**
 * Selects elements associated with a particular tag.
 *
 */
public class SelectTagAction extends ActionBase {
    private static ResourceBundle bundle =
            AppContext.getBundle(SelectTagAction.class);
    /**
     * Overwritten by the two-argument constructor; true means select and false means deselect.
     */
    private boolean selectMode = true;
    
    /**
     * The one-argument form always builds the action in select mode.
     */
    public SelectTagAction(DocumentWindow context) {
        this(context, true);
    }

    /**
     * Constructor
     * @param context the document window to act on
     * @param selectMode true to select elements associated with a particular tag,
     *      and false for deselecting them.
     */
    public SelectTagAction(DocumentWindow context, boolean selectMode) {
        super(context, selectMode ? bundle.getString("Select")
                : bundle.getString("Deselect"));
        this.selectMode = selectMode;
    }

    public void actionPerformed(ActionEvent ev) {
        DocumentController dc = (DocumentController) this.context;
        // The cast assumes the controller's selection is a BeanSelectionModel.
        BeanSelectionModel bsm = (BeanSelectionModel) dc.getSelection();
        // A missing model or a model with no items stops the action, and the same message is shown
        // in both modes.
        if (bsm == null || bsm.getItemCount()==0) {
            dc.reportStatus(2,
            bundle.getString("No objects to select"));
            return;
        }
        // A tag supplied as a parameter skips the prompt.
        String tag = (String) getParameter("tag", String.class);
        if (tag == null) {
            tag = JOptionPane.showInputDialog(getMainWindow(),
                selectMode ? bundle.getString("Enter the tag to select")
                                    : bundle.getString("Enter the tag to deselect"));
        }
        // A null tag means the dialog was cancelled. Otherwise the tag is trimmed and interned, so
        // " red " becomes "red".
        if (tag == null) return;
        else tag = tag.trim().intern();
        // beginUpdate and endUpdate bracket all the setSelected calls made in the loop.
        bsm.beginUpdate();
        Iterator i = bsm.getItems().iterator();
        while (i.hasNext()) {
            // Every item is cast to Tagged; null entries are skipped.
            Tagged el = (Tagged) i.next();
            if (el == null) continue;
            if (selectMode) {
                // Only select mode checks isSelectable; deselect mode clears any tagged item.
                if (el.hasTag(tag) && bsm.isSelectable(el))
                    bsm.setSelected(el, true);
            } else {
                if (el.hasTag(tag))
                    bsm.setSelected(el, false);
            }
        }
        bsm.endUpdate();
        // The count is the whole selection after the change, not only the tagged items; 2 items
        // already selected plus 3 newly tagged ones give "Selected 5 objects".
        setStatusInfo(1,
                MessageFormat.format(bundle.getString(
                        "Selected {0} objects"),
                          new Integer(bsm.getSelectionCount())));
    }
}
