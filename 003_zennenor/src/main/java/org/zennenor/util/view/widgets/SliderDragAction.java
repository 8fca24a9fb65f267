/*
 * Drag trigger on a slider's armed state that hands each drag event, with itself as the pointer
 * source, to the slider state's drag().
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.DragTrigger;

final class SliderDragAction extends DragTrigger{
	private final Slider.SliderState state;
	
	SliderDragAction(Slider.SliderState state, State armedState, Slider slider){
		super(armedState);
		this.state=state;
	}
	
	public final void action(EventObject e) {
		state.drag(e,this);
	}
}
