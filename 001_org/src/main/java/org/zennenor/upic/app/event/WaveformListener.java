package org.zennenor.upic.app.event;

import java.util.EventListener;

/**
 * Receives notice when a different waveform becomes active for editing.
 */
public interface WaveformListener extends EventListener
{
	/** The active waveform for the current edition window has changed. */
	public void activeWaveformChanged(WaveformEvent e);
}
