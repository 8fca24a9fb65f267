package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;

/**
 * Parameters for rendering a piece, as a base class for Java bean
 * compliance.
 */
public class RenderingParameters implements Introspectable {

    /**
     * Not implemented; always returns null.
     */
    public AudioRenderer createRenderer() {
        // Callers must handle a null renderer.
        return null;
    }
}
