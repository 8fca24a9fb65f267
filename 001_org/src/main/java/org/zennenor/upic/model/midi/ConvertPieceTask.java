/*
 * When run, this calls the host player's flushPending.
 */
package org.zennenor.upic.model.midi;

final class ConvertPieceTask implements Runnable
{
	private final MidiPlayer host;
	
	ConvertPieceTask(MidiPlayer host)
	{
		this.host = host;
	}

	public final void run()
	{
		host.flushPending();
	}
}
