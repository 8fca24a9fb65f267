/*
 * Drag trigger into a button's armed state that fires only while the event hits the same model the
 * button state captured on entry.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.GuardedDragTrigger;

final class ArmGuard extends GuardedDragTrigger{
	private final AbstractButton.ButtonState state;
	
	ArmGuard(AbstractButton.ButtonState state, int buttonMask, State armState){
		super(65535,armState);
		this.state=state;
	}
	
	public final boolean guard(EventObject e){
		return state.guardOnTarget(e);
	}
}
