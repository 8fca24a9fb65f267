/*
 * Keeps the tool palette in step with its tool manager's states. For each processed event or fired
 * transition, it shows the interactor's hint in status slot 1 and selects the toggle button whose
 * action command equals the new state's name. It reads and writes the palette's fields directly,
 * and activeToolName is shared state that stops an unchanged hint from being reported again.
 */
package org.zennenor.util.panes;

import javax.swing.JToggleButton;

import org.zennenor.util.view.interaction.InteractionEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateMachineAdapter;

/**
 * Keeps the tool palette's hint and buttons in step
 * with the states of the palette's tool manager
 */
final class ToolPaletteListener extends StateMachineAdapter {
	
	private final ToolPalette palette;
	
    ToolPaletteListener(ToolPalette palette) {
    	this.palette = palette;
	}
	
	private void updateToolButtons (InteractionEvent evt) {
		if (palette.mgr == null) {
			return;
		}
		
		// Only states whose parent is the palette's tool manager drive the buttons; other states
		// are ignored.
		if (evt.getState() == null || evt.getState().parent() != palette.mgr)
			return;
		
		String desc = palette.interactor.getHints();
		// A null hint is reported as an empty string, which clears the status slot.
		if (palette.activeToolName == null || !palette.activeToolName.equals(desc)) {
			if (desc != null)
				palette.context.reportStatus (1, desc);
			else
				palette.context.reportStatus (1, "");
			palette.activeToolName = desc;
		}
		
		State state = evt.getState();
		
		// Stays null when no action command matches, so the next loop unselects every button.
		JToggleButton stickyButton = null;
		for (int i=0; i < palette.buttons.size(); i++) {
			JToggleButton button = (JToggleButton)palette.buttons.get(i);
			// search for the button that matches the state name
			if (state != null && button.getActionCommand().equals(state.getName())) {
				stickyButton = button;
				break;
			}
		}
		// select the matching button and unselect the others
		for (int i=0; i < palette.buttons.size(); i++) {
			JToggleButton button = (JToggleButton)palette.buttons.get(i);
			// Selection is changed only where it differs from the wanted state.
			if (button != stickyButton && button.isSelected())
				button.setSelected(false);
			else if (button == stickyButton && !button.isSelected())
				button.setSelected(true);
		}
	}
   
	public void eventProcessed (InteractionEvent evt) {
		updateToolButtons (evt);
	}
	
	public void transitionFired (InteractionEvent evt) {
		updateToolButtons (evt);
	}
}
