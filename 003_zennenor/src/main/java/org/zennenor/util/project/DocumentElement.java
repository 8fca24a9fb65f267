package org.zennenor.util.project;

/**
 * A named element of a document, e.g. a waveform of a piece's library.
 */
public interface DocumentElement {
	public String getName();
}
