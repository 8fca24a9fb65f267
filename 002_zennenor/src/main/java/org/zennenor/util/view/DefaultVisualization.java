package org.zennenor.util.view;

import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DefaultInspectable;

/**
 * Abstract implementation of a visualization built on the
 * superclass (DefaultInspectable). Concrete visualization
 * classes should extend this class.
 */
public abstract class DefaultVisualization
  extends DefaultInspectable
  implements Visualization {
	
/**
 * Callback to notify visualization model has changed.
 * The default action is to do nothing.
 * @param event the event describing the change in the model.
 */
public void modelChanged(DeepPropertyChangeEvent event) {}

/**
 * Every concrete visualization must implement visit. It receives the visitor and the model object.
 */
public abstract void visit(GraphicVisitor v, Object model);

}
