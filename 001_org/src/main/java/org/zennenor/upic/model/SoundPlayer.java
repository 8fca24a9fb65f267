/*
 * Runs playback from static shared state: start replaces any running RenderThread with a new one
 * for the given range, and stop cancels it, or falls back to the pending PlaybackThread, wakes
 * that thread and reports event code 7 to every registered ContextProviderListener. Output lines
 * are cached per renderer rate mode. The mutating methods lock the class, while isPlaying and the
 * volume accessors read without it.
 */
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

import org.zennenor.util.HighCContext;

public class SoundPlayer {
    static ResourceBundle resources = HighCContext.getBundle(SoundPlayer.class);
    public static int volume = 1;
    /**
     * Output lines keyed by the renderer's rate mode, so renderers with the same mode share one
     * line.
     */
    private static HashMap lineCache = new HashMap();
    static boolean busy = false;
    static RenderThread current = null;
    static boolean silenced = false;
    static PlaybackThread pending = new PlaybackThread();
    private static EventListenerList listeners = new EventListenerList();

    /** Returns the output line for the renderer's rate mode, opening it on first use. */
    static synchronized SourceDataLine getLine(SoundRenderer renderer)
	throws LineUnavailableException
    {
	SourceDataLine out = (SourceDataLine)lineCache.get(new Integer(renderer.getRateMode()));
	if (out == null) {
	    // 16-bit mono signed big-endian samples at the renderer's rate; an unsupported format
	    // prints a message and returns null without caching, so the next call tries again.
	    AudioFormat af = new AudioFormat((float)renderer.getSampleRate(), 16, 1, true, true);
	    DataLine.Info i = new DataLine.Info(SourceDataLine.class, af);
	    if (!AudioSystem.isLineSupported(i)) {
		System.err.println("Line matching " + i + " not supported.");
		return null;
	    }
	    out = (SourceDataLine)AudioSystem.getLine(i);
	    lineCache.put(new Integer(renderer.getRateMode()), out);
	}
	return out;
    }

    public static synchronized boolean start(ContextProvider root,
					      Collection renderList,
					      double start, double end,
					      boolean interactive,
					      SoundPlaybackListener listener)
    {
	// Only one RenderThread is held: a running one is cancelled before the new one starts.
	if (current != null)
	    current.cancel();
	current = new RenderThread(root, renderList, start, end, interactive,
				   listener);
				   
	current.start();
	return true;
    }

    public static synchronized void stop() {
	ContextProvider curo;
	SoundPlaybackListener curl;
	// The listener and provider come from the cancelled render, or from the pending playback
	// thread when nothing renders.
	if (current != null) {
	    curl = current.listener;
	    curo = current.currentProvider();
	    current.cancel();
	    current = null;
	} else {
	    if (pending == null) return;
	    curo = pending.currentProvider();
	    curl = pending.currentListener();
	}
	synchronized (pending) {
	    // Wakes threads waiting on pending with active set and finishing cleared.
	    pending.active = true;
	    pending.finishing = false;
	    pending.notifyAll();
	}
	fireAudioEvent(7, curl, curo);
    }

    public static synchronized void setMuted(boolean muted) {
	if (current != null)
	    current.realTime = muted;
	synchronized (pending) {
	    if (pending.current != null)
		pending.current.looping = muted;
	    pending.notifyAll();
	}
    }

    public static boolean isPlaying() {
	if (current != null || busy ||
	    (pending != null && pending.current != null
	     && !pending.active)) return true;
	else return false;
    }
		
    public static synchronized void addListener(ContextProviderListener l) {
	listeners.add(ContextProviderListener.class, l);
    }

    static synchronized void fireAudioEvent(int result, SoundPlaybackListener l,
					    ContextProvider curo) 
    {
	Object[] ll = listeners.getListenerList();
	// EventListenerList stores class and listener pairs in one flat array; walking back two at a
	// time calls the most recently added listener first.
	for (int i = ll.length - 2; i >= 0; i -= 2)
	    if (ll[i] == ContextProviderListener.class) {
		((ContextProviderListener)ll[i + 1]).audioEvent(result, l, curo);
	    }
    }


    public static int getVolume() {
	return volume;
    }

    /** A negative volume silences playback instead of being stored. */
    public static void setVolume(int v) {
	if (v < 0) silenced = true;
	else volume = v;
    }
}
