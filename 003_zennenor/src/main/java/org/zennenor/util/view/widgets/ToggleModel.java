package org.zennenor.util.view.widgets;

/**
 * Toggle model.
 * 
 * <p>
 * Toggles the current state on an activate() call.
 * 
 * 
 *
 */
public abstract class ToggleModel extends ActionModel {
	public abstract boolean isSelected();
	public abstract void setSelected(boolean selected);
	
	/**
	 * Each activation flips the selection; subclasses supply only the getter and setter.
	 */
	public final void activate(){
		setSelected(!isSelected());
	}
}
