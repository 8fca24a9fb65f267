package org.zennenor.upic.model;

import java.util.List;

/** Provides the envelopes of a Piece. */
final class PieceEnvelopeSource implements EnvelopeSource {
	/** @see EnvelopeSource#getEnvelopes(Piece) */
    public final List getEnvelopes(final Piece source) {
		// Delegates straight to the piece; no filtering or ordering is applied here.
		return source.getEnvelopes();
	}
}
