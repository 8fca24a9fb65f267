/*
 * On a double press, removes the pressed point of a selected simple sound while keeping at least
 * two points. The removal is made on a copy of the sound's bean value and set back as one undoable
 * step.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;
import java.util.ResourceBundle;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.AppContext;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.Interactor;

/**
 * A double press on an inner point of a selected sound removes the point; it wins over the drag
 * of the point's handle.
 */
class PointRemove extends SoundClick {
	private static ResourceBundle rsc = AppContext.getBundle(PointRemove.class);

	PointRemove(Edit edit, int button, int modifiers) {
		super(edit, button, modifiers);
	}

	public boolean accepts(EventObject event) {
		return super.accepts(event) && onPoint(event) && getMouseEvent(event).getClickCount() >= 2
			&& edit.getSelection() != null && edit.getSelection().isSelected(getSound(event));
	}

	public boolean subsumes(Interactor other, EventObject event) {
		return other instanceof HandleDrag || super.subsumes(other, event);
	}

	public void perform(EventObject event) {
		Sound s = getSound(event);
		GraphicNode point = find(event, org.zennenor.upic.model.TimePoint.class);
		// Sounds with two points or fewer are left alone; for example, a sound of 3 points drops
		// to 2 and then refuses further removals.
		if (!(s instanceof SimpleSound) || ((SimpleSound) s).getPointCount() <= 2 || point.index < 0) return;
		// The sound's position among the piece's sounds picks the matching child bean of the
		// selection's bean. A negative index, or no child there, stops the removal.
		int index = Piece.getLocalIndex(s, edit.getPiece().getSounds());
		Bean b;
		if (index < 0 || (b = edit.getSelection().getBean().getChild(index)) == null) return;
		// Works on a copy: the shown sound changes only when setValue hands the copy to the bean,
		// inside the undo edit below.
		SimpleSound copy = (SimpleSound) b.copyObject();
		// The index is checked against the copy too, because it comes from the picked node and not
		// from the copy.
		if (copy == null || point.index >= copy.getPointCount()) return;
		copy.setPoint(point.index, null);
		// beginEdit and endEdit bracket setValue so that the change forms one undo step named by
		// the bundle's Remove Point text.
		edit.getController().getUndoManager().beginEdit(rsc.getString("Remove Point"));
		b.setValue(copy);
		edit.getController().getUndoManager().endEdit();
		edit.repaint();
	}
}
