/*
 * Removes, as one undoable command, the modulation links of the chosen type that the document
 * returns for any selected sound. Links are gathered per sound and filtered by modType. Each one
 * is then located in the document's modulator list and removed from the modulators bean.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.Bean;

public class RemoveModulation extends ViewAction
{
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(RemoveModulation.class);
	// 1 = amplitude modulation, otherwise frequency modulation
	int modType = 1;

	public RemoveModulation(SimpleDocumentManager pm)
	{
		this(pm, 1);
	}
	
	public RemoveModulation(SimpleDocumentManager pm, int modType)
	{
		super(pm, modType == 1 ?
				res.getString("Remove Amplitude Modulation") : 
				res.getString("Remove Frequency Modulation"));
		this.modType = modType;
	}

	public void actionPerformed(ActionEvent e)
	{
		if ( getView() == null )
			return;
		PieceManager mgr = (PieceManager)context;
		SoundSelection selection = (SoundSelection)mgr.getSelection();
		if ( selection.getSelectionCount() == 0 )
		{
			mgr.setStatusInfo(2, 
					res.getString("Select the sounds to unmodulate."));
			return;
		}
		ContextProvider doc = (ContextProvider)selection.getRoot();
		ArrayList modulators = new ArrayList();
		for ( Sound sound : (Collection<Sound>)selection.selection() )
		{
			// getModulators(sound) returns the links the document holds for this sound.
			ArrayList links = doc.getModulators(sound);	
			// links may be null
			if ( links != null )
			for (int i=0; i < links.size(); ++i)
			{
				// With modType 2, a sound holding links of types 1 and 2 contributes only the
				// type-2 link. A link reached through two selected sounds is added twice.
				if ( ((Link)links.get(i)).getType() == modType )
					modulators.add(links.get(i));
			}
		}
		// Returns before startCommand, so nothing is recorded when no link matches.
		if ( modulators.size() <= 0 )
		{
			mgr.setStatusInfo(2, 
					res.getString("No modulations to remove"));
			return;
		}
		mgr.getUndoManager().startCommand(res.getString("Remove Modulation"));
        Bean modulatorsBean = selection.getSelectionRoot().getParent().getChild("modulators");
        int idx;
        for ( int i=0; i < modulators.size(); ++i)
        {
        	// The index is searched again on each pass, and any lookup that fails is skipped.
        	idx = Piece.getLocalIndex((Link)modulators.get(i),
        			doc.getModulators());
        	if ( idx >= 0 )
        		modulatorsBean.removeValue(String.valueOf(idx));
        }
		mgr.getUndoManager().endCommand();
	}

}
