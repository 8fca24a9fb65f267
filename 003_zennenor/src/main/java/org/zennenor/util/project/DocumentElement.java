package org.zennenor.util.project;

import org.zennenor.util.beans.Inspectable;

/**
 * A named element of a document, e.g. a waveform of a piece's library.
 */
public interface DocumentElement extends Inspectable {
    public String getName();
}
