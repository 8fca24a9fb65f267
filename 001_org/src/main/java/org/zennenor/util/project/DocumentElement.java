package org.zennenor.util.project;

/**
 * A named element of a document, such as a waveform or an envelope of a piece's library.
 */
public interface DocumentElement {
	public String getName();

	public void setName(String name);

	/** May give the same instance when no copy can be made. */
	public Object clone();
}
