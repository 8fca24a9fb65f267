/*
 * Drag trigger that repaints the owning button state on each drag event it receives, without a
 * guard of its own.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.DragTrigger;

final class ButtonRepaintAction extends DragTrigger{
	private final AbstractButton.ButtonState state;
	
	ButtonRepaintAction(AbstractButton.ButtonState state, int buttonMask, State state1){
		super(65535,state1);
		this.state=state;
	}
	
	public final void action(EventObject e){
		state.repaint();
	}	
}
