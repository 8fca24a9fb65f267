package org.zennenor.util.view.widgets;

/**
 * Its activate() is called by ButtonClickAction when a release ends a click on the button.
 */
public abstract class ActionModel extends WidgetModel {
	/**
	 * The method that triggers the action.
	 */
	public abstract void activate();
}
