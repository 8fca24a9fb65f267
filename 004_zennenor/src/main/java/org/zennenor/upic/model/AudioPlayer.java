package org.zennenor.upic.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.event.EventListenerList;

import org.zennenor.util.AppContext;

/**
 * Static controller for audio playback.  Starts and stops playback of
 * rendered pieces, caches output lines per {@link AudioRenderer} sample rate
 * mode and notifies registered {@link AudioEventListener}s.
 */
public class AudioPlayer {

	static ResourceBundle bundle = AppContext.getBundle(AudioPlayer.class);

	/** The current mode. */
	public static int mode = 1;

	/**
	 * Cached lines are keyed by the renderer's sample rate mode as an Integer. A line is stored
	 * unopened and reused by every later playback in that mode; PlaybackThread opens it.
	 */
	private static HashMap lineCache = new HashMap();

	static boolean active = false;
	static PlayThread worker = null;
	static boolean resetRequested = false;
	static PlaybackThread thread = new PlaybackThread();
	private static EventListenerList listeners = new EventListenerList();

	/**
	 * Load a line for playback for a given {@link AudioRenderer}, using an
	 * internal cache.
	 */
	static synchronized SourceDataLine openLine(AudioRenderer renderer) throws LineUnavailableException {
		Object line = lineCache.get(new Integer(renderer.getSampleRateMode()));
		if (line == null) {
			// create a line of the required format
			AudioFormat format = new AudioFormat(
				(float)renderer.getSampleRate(),
				16,
				1,
				true,
				true
			);
			// The format is 16-bit signed, big-endian, mono PCM at the renderer's sample rate.
			// Because the cache is keyed by mode, the first line built for a mode is returned for
			// every later renderer in that mode.
			DataLine.Info info =
				new DataLine.Info(javax.sound.sampled.SourceDataLine.class, format);
			if (!AudioSystem.isLineSupported(info)) {
				System.err.println("Line matching "+info+" not supported.");
				// Nothing is cached on this path, so callers get null and the support check runs
				// again on the next call.
				return null;
			}
			line  = AudioSystem.getLine(info);
			lineCache.put(new Integer(renderer.getSampleRateMode()), line);
		}
		return (SourceDataLine)line;
	}
	
	/**
	 * Begin audio playback with the given parameters, cancelling any
	 * playback worker already running.
	 * 
	 * @param provider The playback context.
	 * @param range The sounds to render.
	 * @param recursive Passed on to the playback worker.
	 * @param listener A {@link PlaybackListener} which will receive
	 * notification of playback events, or <code>null</code>.
	 * @return <code>true</code>.
	 */
	public static synchronized boolean startPlayback(ContextProvider provider, Collection range, boolean recursive, PlaybackListener listener) {
		// The previous worker is cancelled before being replaced, so this field only ever refers
		// to the newest PlayThread.
		if (worker != null) worker.cancel();
		worker = new PlayThread(provider, range, recursive, listener);
		worker.start();
		return true;
	}

	/**
	 * Terminate audio playback in progress if we have one, and notify the
	 * registered listeners.
	 */
	public static synchronized void stopPlayback() {
		PlaybackListener listener;
		ContextProvider rollback;
		// The running worker takes precedence. Without one, the listener and provider come from
		// the sound PlaybackThread is currently writing.
		if (worker != null) {
			listener = worker.listener;
			rollback = worker.getProvider();
			worker.cancel();
			worker = null;
		} else if (thread != null) {
			rollback = thread.currentProvider();
			listener = thread.currentSound();
		} else {
			return;
		}
		PlaybackThread temp;
		// Setting pendingStart with stopping false makes PlaybackThread flush the current line
		// instead of draining it. notifyAll wakes it from its wait.
		synchronized (temp = thread) {
			temp.pendingStart = true;
			temp.stopping = false;
			temp.notifyAll();
		}
		// Event 7 is fired after the state change, using the listener and provider captured before
		// the worker field was cleared.
		fireEvent(7, listener, rollback);
	}

	/**
	 * Enable or disable looping for current playback.
	 *
	 * @param enabled Whether looping should be enabled.
	 */
	public static synchronized void setLooping(boolean enabled) {
		// Looping is applied both to the worker that is still rendering and to the writer that is
		// already playing.
		if (worker != null) worker.looping = enabled;
		PlaybackThread temp;
		synchronized (temp = thread) {
			if (temp.current != null) temp.current.looping = enabled;
			temp.notifyAll();
		}
	}

	/**
	 * Indicates whether audio is currently being played.
	 */
	public static boolean isPlaying() {
		// This read is not synchronized. A current writer still waiting for pendingStart does not
		// count as playing.
		return (worker != null) || active || (thread != null &&
				(thread.current != null) && !thread.pendingStart);
	}

	/**
	 * Registers a listener which will be notified of playback events.
	 */
	public static synchronized void addListener(AudioEventListener l) {
		listeners.add(AudioEventListener.class, l);
	}

	/**
	 * Notifies all listeners that have registered interest for
	 * notification on this event type.
	 *
	 * @param eventId The event type.
	 * @param plistener The listener for the given active sound.
	 * @param provider The context for the sound.
	 * @see EventListenerList
	 */
	static synchronized void fireEvent(int eventId, PlaybackListener plistener, ContextProvider provider) {
		// EventListenerList stores (class, listener) pairs in one flat array, hence the step of
		// two and the listener at i + 1.
		Object[] listeners = AudioPlayer.listeners.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == AudioEventListener.class) {
				((AudioEventListener)listeners[i + 1]).audioEvent(eventId, plistener, provider);
			}
		}
	}

	/**
	 * Returns the currently set mode.
	 *
	 * @return The current mode.
	 */
	public static int getMode() {
		return mode;
	}

	/**
	 * Set the mode; a negative value requests a reset instead.
	 *
	 * @param mode The new mode, or a negative value.
	 */
	public static void setMode(int mode) {
		// A negative value leaves the mode unchanged. PlaybackThread copies resetRequested into
		// pendingStart when it starts the next sound.
		if (mode < 0) resetRequested = true;
		else AudioPlayer.mode = mode;
	}

}
