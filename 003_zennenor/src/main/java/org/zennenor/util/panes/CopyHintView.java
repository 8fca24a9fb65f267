package org.zennenor.util.panes;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.BeanView;

/**
* A view that provides a hint to press the create button for an editable copy.
**/
 final class CopyHintView extends BeanView {
 	
 	/**
 	 * Constructs a new hint that points out how to create an editable copy;
 	 * the value passed will not be read.
 	 * 
 	 * @param value the value than cannot be edited
 	 */
 	 CopyHintView(DocumentElementEditor editor, Object value) {
 		// Both the editor and the value are ignored; the view has no model.
 		super(null);
 	}
 	
 	 /**
 	    * Returns a tooltip explaining how to create an editable copy,
 	    * or null while the transition is active.
 	    *
 	      *@param evt the mouse event
 	      * 
 	      * @return the tooltip text for this displaying a copy hint
 	    */
 	     public final String getToolTipText(MouseEvent evt) {
 	    	 // No tooltip while a transition is active, so the hint does not appear during an
 	    	 // interaction.
 	    	 if (getInteractor() != null && getInteractor().isActive()) return null;
	         return DocumentElementEditor.bundle.getString("press '+' below to create an editable copy.");
	     }
 }
