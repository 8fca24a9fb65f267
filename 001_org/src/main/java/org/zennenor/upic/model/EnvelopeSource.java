/*
 * Library provider that casts the container to Piece and returns that piece's envelope list.
 */
package org.zennenor.upic.model;

import java.util.List;

import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.LibraryProvider;

final class EnvelopeSource implements LibraryProvider {
	public final List getLibraries(DocumentWithLibraries container) {
		return ((Piece)container).getEnvelopes();
	}
}
