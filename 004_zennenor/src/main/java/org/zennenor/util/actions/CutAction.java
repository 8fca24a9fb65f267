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
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;

/**
 * An action for cutting copies of selected elements from
 * a drawing or a model and putting them into a clipboard.
 *
 */
public class CutAction extends ActionBase {
    
    private static ResourceBundle bundle =
            AppContext.getBundle(CutAction.class);

    /**
     * Constructs a <code>CutAction</code> bound to
     * a particular user context.
     * @param c user context
     */
    public CutAction(DocumentWindow c) {
        super(c, bundle.getString("Cut"));
    }

    /**
     * Callback for performing the action.
     */
    public void actionPerformed(ActionEvent ev) {
        DocumentController dc = (DocumentController) this.context;
        if (dc.getSelection() == null) return;
        // An empty document and an empty selection are reported with different messages.
        if (dc.getSelection().getItemCount() == 0) {
            dc.reportStatus(2, 
                    bundle.getString("No objects to cut."));
            return;
        }
        Collection f = dc.getSelection().getSelectedItems();
        if (f.size() == 0) {
            dc.reportStatus(2, 
                    bundle.getString("Select the objects to cut."));
            return;
        }
        ArrayList al = new ArrayList();
        Iterator i = f.iterator();
        while (i.hasNext()) {
            Object item = i.next();
            // beanClone() creates copies of the elements
            al.add(Bean.beanClone(item));
        }
        // The clipboard receives the clones, while the originals in f are removed below.
        dc.copy(al);
        // now perform actual changes
        dc.getUndoManager().beginEdit(bundle.getString("Cut"));
        dc.getSelection().removeItems(f);
        dc.getUndoManager().endEdit();
        // The count is the number of clones, which equals the number of selected items.
        dc.reportStatus(1, MessageFormat.format(
                bundle.getString("{0} objects cut."), new Integer(al.size())));
    }

    /**
     * Returns property values for the action.
     * @param key property key
     */
    public Object getValue(String key) {
        if (key == Action.ACCELERATOR_KEY) {
            // The accelerator is the platform menu modifier plus X.
            return KeyStroke.getKeyStroke(KeyEvent.VK_X, getAcceleratorMask());
        } else
            return super.getValue(key);
    }
    
}
