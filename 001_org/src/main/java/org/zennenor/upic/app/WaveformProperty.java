package org.zennenor.upic.app;

import org.zennenor.util.FieldBase;

/**
 * Reads the application's current waveform path directly from its field.
 */
final class WaveformProperty extends FieldBase {
    private final Application2 application;

	WaveformProperty(Application2 a, String name, Class type) {
		super(name, type);
		application = a;
	}

	public Object getValue() {
		return application.waveformPath;
	}
}
