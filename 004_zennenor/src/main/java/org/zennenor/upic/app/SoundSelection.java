/*
 * Selection model for sounds in the active piece. It screens out sounds hidden by the active view,
 * unlinks sounds from the piece before they are removed, and clears the names of sounds before
 * they are pasted.
 */
package org.zennenor.upic.app;

import java.util.Collection;
import java.util.Iterator;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.selection.BeanSelectionModel;

public final class SoundSelection extends BeanSelectionModel {
	public SoundSelection(UpicApplication context, String propertyName) {
		super(context, propertyName);
	}
	// sounds hidden in the active view cannot be selected
	public final boolean isSelectable(Object o){
		if ( !super.isSelectable(o) )
			return false;
		// Non-Sound objects, and views without a ContextProviderVisualization, only need to pass
		// the inherited check.
		if ( o instanceof Sound
				&& context.getActiveView() != null
				&& context.getActiveView().getVisualization() instanceof ContextProviderVisualization
				&& !((ContextProviderVisualization) context.getActiveView().getVisualization()).isVisible((Sound) o))
			return false;
		return true;
	}
	public final void removeItems(Collection coll) {
		// Every element must be a Sound; links are cleaned up before super removes the items.
		for ( Iterator iter = coll.iterator(); iter.hasNext(); )
			((Piece) context.getDocument()).cleanUpLinks((Sound) iter.next(), context.getDocumentBean());
		super.removeItems(coll);
	}
	public final void pasteItems(Collection coll) {
		for ( Iterator iter = coll.iterator(); iter.hasNext(); ) {
			Sound sound = (Sound) iter.next();
			sound.setName("");
		}
		super.pasteItems(coll);
	}
}
