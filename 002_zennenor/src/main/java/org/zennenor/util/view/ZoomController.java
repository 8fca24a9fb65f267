package org.zennenor.util.view;

import java.awt.geom.AffineTransform;

/**
 * A zoom controller receives transform semantic events
 * from the related view.
 */
public interface ZoomController {
	/**
	 * The transform of the related view has been 
	 * changed to <code>newTransform</code>.
	 *  
	 * @param newTransform New view transform.
	 */
	  public void transformChanged( AffineTransform newTransform );

}
