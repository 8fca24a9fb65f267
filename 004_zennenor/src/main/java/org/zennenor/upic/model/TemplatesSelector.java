/*
 * Envelope source that returns a piece's templates.
 */
package org.zennenor.upic.model;

import java.util.List;

final class TemplatesSelector implements EnvelopeSource {
	public final List getEnvelopes(Piece piece) {
		return piece.getTemplates();
	}
}
