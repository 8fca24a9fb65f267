/*
 * Holds parameters; createRenderer yields null unless a subclass overrides it.
 */
package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;

public class RenderingParameters implements Introspectable {

    public SoundRenderer createRenderer() {
        return null;
    }
}
