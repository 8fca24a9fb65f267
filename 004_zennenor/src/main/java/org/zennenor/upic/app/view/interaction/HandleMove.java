/*
 * Drags one point of a picked sound while mouse button 1 is held. Entry records the press position
 * as a TimePoint, then reads the pointer hits to find the index of the topmost picked TimePoint
 * and the SimpleSound that owns it. When both are found it opens an undo edit and looks up that
 * point's bean under the sound's child bean in the selection. A CrazyIterator built on this state
 * is added as the move transition, and releasing button 1 returns to the previous state. Leave
 * resets handle, soundIndex and pointBean and closes the undo edit when a sound was found.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppContext;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.GraphicCursor;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.PointerEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Release;

/**
* modify a point in a multiple point sound
*/
public class HandleMove extends PieceState {
	public HandleMove(String name) {
		super(name);

		// move point
		add(new CrazyIterator(this));

		// switch back to normal
		add(new Release(MouseEvent.BUTTON1,State.PREVIOUS));
	}

	/**
	 * Index of the grabbed point within its sound, or -1 when none was picked.
	 */
	int handle;
	/**
	 * Pointer position at the press, in piece time and F.
	 */
	TimePoint mousePoint = null;
	/**
	 * The TimePoint held by pointBean, set only when that bean exists.
	 */
	TimePoint point;
	Bean      pointBean = null;
	/**
	 * Child index of the picked sound in the selection bean, or -1 when no SimpleSound was hit.
	 */
	int soundIndex;


	public int getSelectionFeedbackType() {
		// PieceState.visit passes this to the selected-sound visualization, replacing the default
		// type 1.
		return 4;
	}

	public void enter(Transition newState, EventObject cause) {
		super.enter(newState,cause);

		// start of drag
		mousePoint = toTimePoint((MouseInteractor) newState, cause);
		handle = getTopHandle((PointerEvent) cause);
		soundIndex = -1;

		Sound s = getTopSound((PointerEvent) cause);
		if (s == null || getSelection() == null) return;
		if (! (s instanceof SimpleSound)) return;
		// The local index doubles as the child index of the selection bean used below.
		soundIndex = Piece.getLocalIndex(s, getPiece().getSounds());
		pointBean = null;

		if (handle >= 0 && soundIndex >= 0 && getSelection() != null) {
			getController().getUndoManager().beginEdit(resources.getString("Move Point"));
			Bean bean;
			bean = getSelection().getBean().getChild(soundIndex);
			if (bean == null) return;
			// The bean path joins the handle index, so handle 2 gives "points.2".
			pointBean = bean.getBean("points." + handle);
			if (pointBean != null) point = (TimePoint) pointBean.getValue();
		}
	}

	public void leave(Transition newState, EventObject cause) {
		// Entries that found no SimpleSound or had no selection end here, with the fields reset
		// and no call to the undo manager.
		if (soundIndex < 0 || getSelection() == null) {
			pointBean = null;
			handle = -1;
			soundIndex = -1;
			super.leave(newState,cause);
			return;
		}

		getController().getUndoManager().endEdit();
		handle = -1;
		soundIndex = -1;
		pointBean = null;

		super.leave(newState,cause);
	}

	// returns the sound owning the topmost picked point
	public Sound getTopSound(PointerEvent cause) {
		GraphicCursor cursor = new GraphicCursor(cause.getHits());
		while (cursor.hasPath()) {
			GraphicNode node = cursor.next();
			if (node.value instanceof TimePoint) {
				// The point only counts when its node's grandparent in the graphic tree holds a
				// SimpleSound.
				if (node.parent != null && node.parent.parent != null && node.parent.parent.value instanceof SimpleSound)
					return (SimpleSound) node.parent.parent.value;
			}
		}
		return null;
	}

	// returns the index of the topmost picked point
	// returns -1 if no (more) points found
	public int getTopHandle(PointerEvent cause) {
		GraphicCursor cursor = new GraphicCursor(cause.getHits());
		while (cursor.hasPath()) {
			GraphicNode node = cursor.next();
			// The first TimePoint met on the hit paths wins, so this is the topmost pick.
			if (node.value instanceof TimePoint)
				return node.index;
		}
		return -1;
	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	/**
	 * Supplies the translated undo label "Move Point".
	 */
	private static ResourceBundle resources = AppContext.getBundle(HandleMove.class);
}
