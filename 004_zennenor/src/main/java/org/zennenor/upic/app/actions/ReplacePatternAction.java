/*
 * Swaps each selected sound for an instance of the pattern chosen in the pattern tree, within one
 * undoable edit. Each instance copies the sound's minimum value as its pitch, along with the
 * sound's start, duration, tags, level and name. The instance is put at the sound's own index in
 * the sounds bean, so the order is kept, and the selection moves to the new instances.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.EditorAction;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.Selection;

public class ReplacePatternAction extends EditorAction
{
	public ReplacePatternAction(DocumentController c)
	{
		super(c, messages.getString("Replace with Pattern"));
	}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (getTarget() == null) return;
		UpicApplication app = (UpicApplication) controller;
		Selection s = app.getSelection();
		if (s.getSelectionCount() == 0) {
			app.reportStatus(2, messages.
				getString("Select the sounds to replace with a pattern."));
			return;
		}
		// The pattern comes from the active tree path and is later turned into a full name with
		// pathToFullName.
		TreePath p = app.getActivePatternPath();
		if (p == null || p.getLastPathComponent() == null) {
			app.reportStatus(2, messages.
				getString("Select a pattern to replace the selection with."));
			return;
		}
		Piece model = (Piece) getDocument();
	
// replace each selected sound with an instance of the selected pattern.
		Sound[] a = (Sound[]) 
			s.getSelectedItems().toArray(new Sound[s.getSelectedItems().size()]);
		app.getUndoManager().beginEdit(messages.getString(
			"Replace with Pattern"));
		Bean beanSounds = app.getDocumentBean().getBean("sounds");
		s.beginUpdate();
		s.clearSelection();
		for (int i=0; i<a.length; i++) {
			Sound sound = a[i];
			SoundInstance instance = new SoundInstance(model, Piece.pathToFullName(p));
			s.setSelected(sound, false);
			// The sound's minimum value becomes the instance pitch.
			instance.setPitch(sound.minVal());
			instance.setStart(sound.getStart());
			instance.setDuration(sound.getDuration());
			instance.setTags(sound.getTags());
			instance.setLevel(sound.getLevel());
			instance.setName(sound.getName());

			int x = Piece.getLocalIndex(sound, model.getSounds());
			// put, not addItem, so the instance takes the sound's slot at the same index instead
			// of being inserted.
			beanSounds.put(""+x, instance);
		
			s.setSelected(instance, true);
		}
		s.endUpdate();
		app.getUndoManager().endEdit();
	}

	private static ResourceBundle messages = AppContext.getBundle(ReplacePatternAction.class);
}
