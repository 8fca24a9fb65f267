package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.Sound;

/**
 * Adds the sound pressed on to the selection, or takes it out, so its points can be edited.
 */
class SoundEdit extends SoundClick {
	SoundEdit(Edit edit, int button, int modifiers) {
		super(edit, button, modifiers);
	}

	public void perform(EventObject event) {
		Sound s = getSound(event);
		if (edit.getSelection() == null) return;
		edit.getSelection().setSelected(s, !edit.getSelection().isSelected(s));
		edit.repaint();
	}
}
