/*
 * A field accessor returning the workspace's current waveform path, read straight from its field;
 * PieceWorkspace registers it as "activeWaveform".
 */
package org.zennenor.upic.app;

import org.zennenor.util.FieldBase;

final class WaveformProperty extends FieldBase {
    private final PieceWorkspace application;

	WaveformProperty(PieceWorkspace a, String name, Class type) {
		super(name, type);
		application = a;
	}

	public Object getValue() {
		return application.waveformPath;
	}
}
