package org.zennenor.util.view;

import java.awt.geom.AffineTransform;

/**
 * Told when the transform of a view changes.
 */
public interface TransformListener {
	public void transformChanged(AffineTransform transform);
}
