/*
 * Button-1 press trigger that leads a slider state into its armed substate. Its action passes the
 * press to drag(), so the value jumps to the pressed point at once.
 */
package org.zennenor.util.view.widgets;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.PressTrigger;

final class SliderPressAction extends PressTrigger{
	private final Slider.SliderState state;
	
	SliderPressAction(Slider.SliderState state, int buttonMask, State armedState, Slider slider){
		super(MouseEvent.BUTTON1,armedState);
		this.state=state;
	}
	
	public final void action(EventObject e) {
		state.drag(e,this);
	}
}
