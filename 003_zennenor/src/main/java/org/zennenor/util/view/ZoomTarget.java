package org.zennenor.util.view;

import java.awt.Component;
import java.awt.geom.AffineTransform;

/**
 * What a zoomable pane zooms and pans.
 */
public interface ZoomTarget {
	public Component getComponent();
	public AffineTransform getTransform();
	public void setTransform(AffineTransform transform);
	public void setTransformListener(TransformListener listener);
}
