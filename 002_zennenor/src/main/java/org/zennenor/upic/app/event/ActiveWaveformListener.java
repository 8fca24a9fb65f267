/*
 * Callback run by ActiveWaveformChange.notify when the active waveform changes.
 */
package org.zennenor.upic.app.event;

import java.util.EventListener;

public interface ActiveWaveformListener extends EventListener
{
	void activeWaveformChanged(ActiveWaveformChange template);
	
}
