/*
 * Hides every item that can be selected but is not, by adding it to the main visualization's
 * filter set, then reports the count and repaints. It does nothing unless the editor's
 * visualization is a MainVisualization. The shortcut is S with Alt added to the platform mask.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.view.MainVisualization;

/**
 * Hides the unselected items from a main visualization
 *
 */
public class HideUnselectedAction extends EditorAction {
	private static ResourceBundle bundle =
            AppContext.getBundle(HideUnselectedAction.class);
    
    public HideUnselectedAction(DocumentController c) {
        super(c, bundle.getString("Hide not Selected"));
    }

    public void actionPerformed(ActionEvent ev) {
    	if (getEditor() == null || !(getEditor().getVisualization() instanceof MainVisualization))
    		return;
        DocumentController dc = (DocumentController) this.context;
        
        MainVisualization mv = (MainVisualization) getEditor().getVisualization();
        // The existing filter is extended rather than replaced, so items hidden before stay
        // hidden. A null filter starts a new empty set.
        HashSet filter  = mv.filter();
		
        if (filter == null) filter = new HashSet();
        Iterator i = dc.getSelection().getSelectableItems().iterator();
        while (i.hasNext()){
        	Object toFilter = i.next();
        	// Example: if a, b and c can be selected and only b is selected, then a and c are
        	// added to the filter.
        	if (!dc.getSelection().isSelected(toFilter)) filter.add(toFilter);
        }        
        // Handing the set back through setFilter also covers the case where a new set was created
        // above.
        mv.setFilter(filter);
        // The status reports the selection count; with one item selected it reads "Showing 1
        // sounds".
        dc.reportStatus(1, MessageFormat.format(
                bundle.getString("Showing {0} sounds"),
                    new Integer(dc.getSelection().getSelectionCount())));
		// The repaint removes the newly filtered items from the screen.
		getEditor().repaint();
    }
    
    /**
     * Return property values for the action
     * @param key property key
     */
    public Object getValue(String key) {
        if (key == Action.ACCELERATOR_KEY) {
            // ALT_DOWN_MASK is OR-ed into the platform mask, so on a Ctrl-based platform the
            // shortcut becomes Ctrl+Alt+S.
            return KeyStroke.getKeyStroke(KeyEvent.VK_S, 
                    getAcceleratorMask() | KeyEvent.ALT_DOWN_MASK);
        } else
            return super.getValue(key);
    }
}
