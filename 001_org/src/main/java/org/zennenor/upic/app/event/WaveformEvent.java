package org.zennenor.upic.app.event;

import javax.swing.tree.TreePath;

import org.zennenor.util.ContextEvent;
import org.zennenor.util.DocumentWindow;

/**
 *  An event that occurs when user switches from a waveform-editing context
 *  to another.
 */
public class WaveformEvent extends ContextEvent
{	private TreePath path;

	/**
	 *  Creates a new waveform event.
	 *
	 *  @param activeWindow the active window from which this event originates.
	 *  @param source the source of the event.
	 *  @param path the path to the new active waveform.
	 */
	public WaveformEvent(DocumentWindow activeWindow, Object source, TreePath path)
	{
		super(activeWindow, source);
		this.path = path;
	}

	/**
	 *  Notifies the specified listener by calling
	 *  <CODE>activeWaveformChanged</CODE>.
	 *
	 *  @param listener the listener.
	 */
	public final void handle(Object listener)
	{
		// Listeners that are not WaveformListeners are skipped silently, so any mix of listener
		// types can be passed in.
		if(listener instanceof WaveformListener)
			((WaveformListener)listener).activeWaveformChanged(this);
	}

	public final TreePath getPath()
	{
		return path;
	}
}
