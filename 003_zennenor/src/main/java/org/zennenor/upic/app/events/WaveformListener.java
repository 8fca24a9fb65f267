/*
 * Callback for objects told when the active waveform changes.
 */
package org.zennenor.upic.app.events;

import java.util.EventListener;

public interface WaveformListener extends EventListener {
	public void activeWaveformChanged(WaveformEvent e);
}
