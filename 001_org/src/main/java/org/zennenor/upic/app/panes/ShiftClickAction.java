/*
 * A key-release action that toggles playback in the tool palette's piece workspace, passing along
 * whether shift was held.
 */
package org.zennenor.upic.app.panes;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.util.view.interaction.transitions.KeyRelease;

	/** key action listener; passes the shift-key state along */
	final class ShiftClickAction extends KeyRelease {
		
		private final Tools tools;
		
		ShiftClickAction(final Tools tools, final int keyCode) {
			super(keyCode);
			this.tools = tools;
		}
		
		public final void action(final EventObject event) {
			// Shift counts only when the event is an InputEvent whose extended modifiers include
			// SHIFT_DOWN_MASK; any other event type toggles as unshifted.
			final boolean shift = (event instanceof InputEvent && (((InputEvent)event).getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0);
			((PieceWorkspace)tools.getContext()).togglePlayback(shift, null);
		}
		
	}
