package org.zennenor.upic.app.events;

import java.util.EventListener;

/**
	A WaveformListener is notified of a document's active waveform changing.
**/

public interface WaveformListener extends EventListener
{
}
