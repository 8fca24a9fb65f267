/*
 * Envelope source that returns a piece's sounds.
 */
package org.zennenor.upic.model;

import java.util.List;

final class SoundsSelector implements EnvelopeSource {
	public final List getEnvelopes(Piece piece) {
		return piece.getSounds();
	}
}
