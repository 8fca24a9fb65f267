package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.Sound;

/**
 * A press on a segment of a selected sound inserts a point there; a press on a sound that is not
 * selected selects it alone.
 */
class SegmentInsert extends SoundClick {
	SegmentInsert(Edit edit, int button, int modifiers) {
		super(edit, button, modifiers);
	}

	public boolean accepts(EventObject event) {
		return super.accepts(event) && !onPoint(event);
	}

	public void perform(EventObject event) {
		Sound s = getSound(event);
		if (edit.getSelection() == null) return;
		if (edit.getSelection().isSelected(s)) {
			edit.insertPoint(this, event);
			return;
		}
		edit.getSelection().beginUpdate();
		edit.getSelection().clearSelection();
		edit.getSelection().setSelected(s, true);
		edit.getSelection().endUpdate();
		edit.repaint();
	}
}
