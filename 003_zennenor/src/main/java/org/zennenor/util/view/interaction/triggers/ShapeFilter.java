package org.zennenor.util.view.interaction.triggers;

import java.awt.event.InputEvent;

import org.zennenor.util.view.GraphicNode;

/**
* defines an object which filters based on the shape underneath the point clicked
*/
public interface ShapeFilter{

	/**
	* whether the given node is acceptable
	*/
	public boolean acceptsItem(GraphicNode node);

	/**
	* whether the given input event is acceptable
	*/
	public boolean acceptsInput(InputEvent event);
}
