package org.zennenor.util.view;

import org.zennenor.util.PropertyHolder;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.Inspectable;

/**
 * Defines the functionality of a visualization. Visualizations are
 * bound to a model object (via model properties).
 */
public interface Visualization extends Inspectable, PropertyHolder
{
	/**
	 * The visualization uses the provided visitor to visit the
	 * visualizing elements of the visualization.
	 * 
	 * @param visitor Visitor to use.
	 * @param context Current context data of the visitor.
	 */
	public void visit( GraphicVisitor visitor, Object context );
	
	/**
	 * Notifies the visualization about changes to the model.
	 * @param evt Event describing the change.
	 */
	public void modelChanged( DeepPropertyChangeEvent evt );
}
