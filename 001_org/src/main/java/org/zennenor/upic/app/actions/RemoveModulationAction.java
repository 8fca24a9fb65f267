/*
 * Deletes from the document the modulation links of one type that point at the selected sounds.
 * The type is fixed when the action is built and also picks its menu label. actionPerformed
 * gathers the matching links from the provider's modulator list for each selected sound. It warns
 * and stops if there are none. Otherwise it removes each link's node from the document's
 * modulators inside one undo command.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ViewBoundAction;
import org.zennenor.util.beans.BeanNode;

/**
 * Removes the modulations of one type from the selected sounds.
 */
public class RemoveModulationAction extends ViewBoundAction {

	private static ResourceBundle messages =
		HighCContext.getBundle(RemoveModulationAction.class);
	private int modulationType = 1;

	/**
	 * @param modulationType 1 for amplitude modulation, any other value for
	 * frequency modulation
	 */
	public RemoveModulationAction(Workspace workspace, int modulationType) {
		// Type 1 picks the amplitude label and any other value picks the frequency label, which
		// matches the test in actionPerformed.
		super(workspace, modulationType == 1 ?
			  messages.getString("Remove Amplitude Modulation") :
			  messages.getString("Remove Frequency Modulation"));
		this.modulationType = modulationType;
	}

	/**
	 * Perform the function of the action.
	 */
	public void actionPerformed(ActionEvent e) {
		// A null from getBoundView ends the action with no change and no message.
		if (getBoundView() == null) {
			return;
		}
		PieceWorkspace app = (PieceWorkspace) context;
		SoundSelection sel = (SoundSelection) app.getSelection();
		if (sel.getSelectedCount() == 0) {
			app.reportStatus(JOptionPane.WARNING_MESSAGE,
				  messages.getString("Select the sounds to unmodulate."));
			return;
		}
		ContextProvider provider = (ContextProvider) sel.getSourceValue();
		ArrayList list = new ArrayList();
		for (Sound sound : (Collection<Sound>) sel.getSelectedItems()) {
			ArrayList modulators = provider.getModulators(sound);
			// A sound with no modulator list has nothing to remove and is skipped.
			if (modulators == null) {
				continue;
			}
			for (int i = 0; i < modulators.size(); i++) {
				if (((Link) modulators.get(i)).getType() == modulationType) {
					list.add(modulators.get(i));
				}
			}
		}
		// When nothing matches, no undo command is opened and the document is left unchanged.
		if (list.size() <= 0) {
			app.reportStatus(JOptionPane.WARNING_MESSAGE,
				  messages.getString("No modulations to remove"));
			return;
		}
		app.getUndoManager().beginCommand(messages.getString("Remove Modulation"));
		BeanNode modulatorNodes = sel.getDocument().getDocumentBean().
			getProperty("modulators");
		for (int i = 0; i < list.size(); i++) {
			Link link = (Link) list.get(i);
			// Each index is looked up in the provider's current modulator list; a link not found
			// there gives a negative index and is skipped.
			int index = Piece.getLocalIndex(link, provider.getModulators());
			if (index >= 0) {
				modulatorNodes.removeAttribute(String.valueOf(index));
			}
		}
		app.getUndoManager().endCommand();
	}

}
