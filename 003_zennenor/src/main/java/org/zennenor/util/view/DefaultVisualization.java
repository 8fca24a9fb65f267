package org.zennenor.util.view;

import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DefaultInspectable;

/**
 * Default implementation for visualizations. Since most visualizations do not
 * deal with model changes all this class does is do nothing in the
 * modelChanged method implementation.
 * 
 * @see org.zennenor.util.view.Visualization
 */
public abstract class DefaultVisualization extends DefaultInspectable implements Visualization {

	/*-------------------------------------------------- Abstract Methods -------------------------------------------------*/

	/**
	 * Visits the given visualizable object and causes the painter to paint
	 * the visualization.
	 * 
	 * @param painter
	 *            the painter to paint with
	 * @param object
	 *            the object being visualized
	 */
	public abstract void visit(Painter painter, Object object);

	/*---------------------------------------------------- Event Handling -------------------------------------------------*/

	/**
	 * Default implementation for notifying the visualization of model changes.
	 * Does nothing.
	 * 
	 * @param event
	 *            a deep property change event describing the model change
	 */
	public void modelChanged(DeepPropertyChangeEvent event) {
		// most visualizations don't care about structural changes
		// in their model
	}
}
