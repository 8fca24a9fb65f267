/*
 * Drag trigger on a button's armed state, guarded so it fires only while the event hits the same
 * model captured when the button state was entered.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.GuardedDragTrigger;

final class ReleaseGuard extends GuardedDragTrigger{
	private final AbstractButton.ButtonState state;
	
	ReleaseGuard(AbstractButton.ButtonState state, int buttonMask, State state1){
		super(65535,state1);
		this.state=state;
	}
	
	public final boolean guard(EventObject e){
		return state.guardOnTarget(e);
	}
}
