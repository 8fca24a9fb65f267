package org.zennenor.upic.model;

import java.util.List;

/**
 * Envelope source returning the piece's waveforms.
 */
final class WaveformsSelector implements EnvelopeSource {
	public final List getEnvelopes(Piece piece) {
		return piece.getWaveforms();
	}
}
