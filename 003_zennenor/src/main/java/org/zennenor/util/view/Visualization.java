package org.zennenor.util.view;

import org.zennenor.util.PropertyAccessor;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.Inspectable;

/**
 * A visualization of a model object. A visualization is visited with a painter
 * and tells the painter what to paint for the visited object.
 */
public interface Visualization extends PropertyAccessor, Inspectable {

	/*------------------------------------------------ Visitation Method ---------------------------------------------*/

	/**
	 * Visits the the given object so the painter can paint things.
	 * 
	 * @param painter
	 *            the painter to paint things
	 * @param item
	 *            the item being visited
	 * @see org.zennenor.util.view.Painter
	 */
	void visit(Painter painter, Object item);

	/*---------------------------------------------------- Handling Methods -------------------------------------------*/

	/**
	 * Notifies the visualization that the model has changed.
	 * 
	 * @param event
	 *            the deep change event
	 */
	void modelChanged(DeepPropertyChangeEvent event);
}
