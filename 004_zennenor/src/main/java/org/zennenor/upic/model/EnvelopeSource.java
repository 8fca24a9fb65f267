package org.zennenor.upic.model;

import java.util.List;

/** Provider for a list of envelopes. */
interface EnvelopeSource {
	/** Returns a List of Envelopes from a piece object.
	 * @see PieceEnvelopeSource
	 */
	List getEnvelopes(Piece p);
}
