package org.zennenor.util.beanedit;

import org.zennenor.util.EditorContext;

/**
 * The table that holds edit nodes.
 */
public interface NodeOwner {
    public EditorContext getContext();
}
