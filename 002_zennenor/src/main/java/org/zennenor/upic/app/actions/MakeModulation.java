/*
 * Creates modulation links from one simple sound to the other selected simple sounds, as one
 * undoable command. The lead selection is the modulator, and the remaining simple sounds become
 * carriers. Links refer to sounds by name, so any unnamed modulator or carrier is first given a
 * new name through the document's sounds bean. The modType chosen at construction sets the menu
 * title, the accelerator key and the type stored in every link this action creates.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.Bean;

public class MakeModulation extends ViewAction
{
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(MakeModulation.class);
	// 1 = amplitude modulation, otherwise frequency modulation
	int modType = 1;

	public MakeModulation(SimpleDocumentManager pm)
	{
		this(pm, 1);
	}
	
	public MakeModulation(SimpleDocumentManager pm, int modType)
	{
		super(pm, modType == 1 ?
				res.getString("Modulate Amplitude") :
				res.getString("Modulate Frequency"));
		this.modType = modType;

	}

	/**
	 * Both early exits come before startCommand, so a bad selection leaves no open command on the
	 * undo manager.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ( getView() == null )
			return;
		PieceManager mgr = (PieceManager)context;
		SoundSelection selection = (SoundSelection)mgr.getSelection();
		ContextProvider doc = (ContextProvider)selection.getRoot();
		 
		SimpleSound modSound = null;
		// The modulator sound must be selected last
		if ( selection.getLeadSelection() instanceof SimpleSound )
			modSound = (SimpleSound)selection.getLeadSelection();

		// Only create modulations if the lead selection is a simple sound
		if ( modSound == null)
		{
			mgr.setStatusInfo(2, 
					res.getString("The modulator must be a simple sound, not a pattern. Select a simple sound last."));
			return;
		}
		
		// Now make sure we have simple sounds to apply modulation to
		List carriers = new ArrayList();
		int sizemods = 0;
		// Example: selecting simple A, then pattern P, then simple B makes B the lead and
		// modulator; A is the only carrier, because P is not a SimpleSound.
		for ( Sound sound : (Collection<Sound>)selection.selection() )
		{
			// Only for simple sounds and not for the modulator itself
			if ( (sound instanceof SimpleSound)
					&& modSound != sound )
				
				carriers.add(sound);
			++sizemods;
		}
		
		if ( carriers.size() == 0 )
		{
			mgr.setStatusInfo(2, 
					res.getString("Select at least one modulator sound and a modulated sound."));
			return;
		}

		mgr.getUndoManager().startCommand(res.getString("Modulate Sound"));
        // The sounds and modulators beans are looked up as siblings under the parent of the
        // selection root.
        Bean soundsBean = selection.getSelectionRoot().getParent().getChild("sounds");
        Bean modulatorsBean = selection.getSelectionRoot().getParent().getChild("modulators");
        Bean b;
        int index;

        // Give the modulator sound a name if it has none
        index = Piece.getLocalIndex(modSound, doc.getSounds());
        if ( index < 0 ) // trouble
        {
        	System.err.println("Error: could not find modulator sound in Piece "+modSound.getName());
        	// The command is closed before returning, so a failed lookup does not leave it open.
        	mgr.getUndoManager().endCommand();
        	return;
        }
        b = soundsBean.getChild(index);
        if ( "".equals(modSound.getName()) )
        {
			// The old name is passed to refreshSoundName together with the sound once the bean has
			// set the new name.
			String oldName = modSound.getName();
			b.setValue("name", doc.newSoundName());
			doc.refreshSoundName(modSound, oldName);
        }

        // Now link each modulated sound to the modulator
        for ( int i=0; i<carriers.size(); ++i )
        {
        	SimpleSound sound = (SimpleSound)carriers.get(i);
        	index = Piece.getLocalIndex(sound, doc.getSounds());
        	// A carrier missing from the sound list is skipped, while a missing modulator aborts
        	// the whole command.
        	if ( index < 0 )
        		continue;
            b = soundsBean.getChild(index);
            // Unnamed sounds get a new name before they can be linked
            if ( "".equals(sound.getName()) )
            {
            	String oldName = sound.getName();
    			b.setValue("name", doc.newSoundName());
    			doc.refreshSoundName(sound, oldName);
            }
            
            // Every link is added under key "0". By this point both names are non-empty.
            modulatorsBean.addValue("0", new Link(modSound.getName(), sound.getName(), modType));
        }
        
		mgr.getUndoManager().endCommand();
	}
	
	/**
	 * Type 1 maps to the accelerator mask plus G, and any other type to the mask plus F. All other
	 * keys go to the superclass.
	 */
	public Object getValue(String key)
	{
		if ( key == ACCELERATOR_KEY)
		{
			return KeyStroke.getKeyStroke(modType == 1 ?
					KeyEvent.VK_G : KeyEvent.VK_F,
					getAcceleratorMask());
		}
		return super.getValue(key);
	}
}
