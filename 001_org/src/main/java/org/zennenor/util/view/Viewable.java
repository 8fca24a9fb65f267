package org.zennenor.util.view;

import java.awt.Component;
import java.awt.geom.AffineTransform;

/**
 * Interface supported by beans that can be viewed.
 * Listeners can be attached for transform changes.
 */
public interface Viewable {

    /**
     * Return the current transform for rendering.
     */
    public AffineTransform getTransform();
    /**
     * Replaces the transform returned by getTransform.
     */
    public void setTransform(AffineTransform t);
    public void addTransformListener(TransformListener l);

    /**
     * Return the component used to render this object.
     */
    public Component getComponent();
}
