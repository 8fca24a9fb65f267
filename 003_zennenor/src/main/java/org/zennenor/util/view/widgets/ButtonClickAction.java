/*
 * Release trigger of a button: when button 1 is released over the model captured on entry, it
 * activates that model, then clears it and repaints.
 */
package org.zennenor.util.view.widgets;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.ShapeReleaseTrigger;

final class ButtonClickAction extends ShapeReleaseTrigger{
	private final AbstractButton.ButtonState state;
	
	ButtonClickAction(AbstractButton.ButtonState state, int modifierMask, State state1){
		super(MouseEvent.BUTTON1,state1);
		this.state=state;
	}
	
	public final boolean guard(EventObject e){
		return state.guardOnTarget(e);
	}
	
	public final void action(EventObject e) {
		ActionModel model=(ActionModel)state.currentModel;
		if (model==null && e instanceof GraphicMouseEvent){
			model=(ActionModel)
				state.getModel((GraphicMouseEvent)e);
		}
		
		if (state.currentModel != null){
			model.activate();
		}
		// With the captured model cleared, getStatus no longer matches it, so the repaint shows
		// the button as merely active.
		state.currentModel=null;
		state.repaint();
	}
}
