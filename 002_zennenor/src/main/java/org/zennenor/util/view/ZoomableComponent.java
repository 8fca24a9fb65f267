package org.zennenor.util.view;

import java.awt.Component;
import java.awt.geom.AffineTransform;

/**
 * A zoomable component is roughly speaking a component responding
 * to an affine transform.
 *
 * The transform is set by the <code>zoomController</code>.
 */
public interface ZoomableComponent
{
	/**
	 * @return Current view transform.
	 */
	public AffineTransform getViewTransform();

	/**
	 * @param newTransform New view transform.
	 */
	public void viewTransformChanged( AffineTransform newTransform );

	/**
	 * Associates the provided ZoomController with the ZoomableComponent.
	 * @param zc ZoomController to set.  
	 */
	public void setZoomController( ZoomController zc );
	
	/**
	 * Returns the Component to which the ZoomController applies. 
	 * @return Component to which the ZoomController applies.
	 */
	public Component getComponent();
	
	/**
	 *  Creates a clone of the object.
	 *  
	 * @return Clone of the object.
	 */
	public View makeClone();
	
	/**
	 * Clears clones.
	 */
	public void clearClones();
}
