/*
 * Watches the tool palette's state machine and enables the level combo box only while the current
 * tool is CreateSound or CreateSoundFF. Processed events and fired transitions both run the same
 * check.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.upic.app.view.interaction.CreateSound;
import org.zennenor.upic.app.view.interaction.CreateSoundFF;
import org.zennenor.util.view.interaction.InteractionEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateMachineAdapter;

final class ToolStateListener extends StateMachineAdapter {

	private final Tools tools;
	
	ToolStateListener(final Tools tools) { this.tools = tools; }
	
	private void updateLevelEnabled(final InteractionEvent event) {
		// Without a tool manager there is no tool state to judge, so the box keeps its current
		// setting.
		if (tools.getToolManager() == null) return;
		// Only states directly under the tool manager count, so changes of deeper sub-states leave
		// the box as it is.
		if (event.getState() == null ||
				event.getState().parent() != tools.getToolManager()) return;
		final State state;
		final boolean enable =
				((state = event.getState()) instanceof CreateSound) ||
				(state instanceof CreateSoundFF);
		// The box is null when Tools skipped creating the level controls.
		if (tools.levelBox != null) tools.levelBox.setEnabled(enable);
	}

	/// handle state machine events (we use them to enable/disable level control).
	public final void eventProcessed(final InteractionEvent event) { updateLevelEnabled(event); }

	public final void transitionFired(final InteractionEvent event) { updateLevelEnabled(event); }
	
}
