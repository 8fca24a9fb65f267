package org.zennenor.util.view;

import java.awt.geom.AffineTransform;

/**
 * Listener for transform changes.
 */
public interface TransformListener {
    /**
     * Receives the new transform after a change.
     */
    public void transformChanged(AffineTransform newTransform);
}
