package org.zennenor.upic.model;

import java.util.Collection;

import org.zennenor.util.ObfuscatedContext;

/**
 * PlaybackThread renders audio in an independent thread and hands the
 * output to the play loop for playback.
 */
final class PlaybackThread extends Thread {
	/**
	 * Rendering task associated with this PlaybackThread.
	 */
    private AudioRenderer renderer;
    /**
     * Read only when run() builds the LinePlayer; calling setLooping after that does not reach the
     * queued player.
     */
    private boolean looping;
    AudioEventListener listener;
    
    /**
     * Create a PlaybackThread which will compute the audio in a background thread and then start playing it back.
     * @param context the ContextProvider from which the algorithms will be obtained and variables referenced
     * @param input the items to render
     * @param startTime the time within the context to start playback
     * @param endTime the time within the context to end playback
     * @param looping whether to continue looping after the last note
     * @param listener the listener informed of rendering and playback progress, may be null
     */
    public PlaybackThread(final ContextProvider context, final Collection input,
    		double startTime, double endTime, final boolean looping, final AudioEventListener listener) {
    	renderer = new AudioRenderer(context, input, Playback.outputFormat, startTime, endTime, listener);
    	this.looping = looping;
    	this.listener = listener;
    }
    
    /**
     * Cancel the rendering.
     */
    public final synchronized void cancel() {
    	if (renderer != null) renderer.cancel();
    }
    
    /**
     * Playback.rendering is true from start until rendering ends. activeThread is cleared only if
     * it still refers to this thread, so a newer thread that took over is left in place.
     */
    public final void run() {
    	Playback.rendering = true;
    	if (listener != null) listener.started();
    	Playback.fireAudioEvent(1, listener, renderer.contextProvider);
    	// Precompute the oscillators.
    	renderer.precompute();
        // With no output buffer nothing is queued on the play loop, and the listener gets
        // stopped() rather than computed().
        if (renderer.getOutput() == null) {
			// No output buffer: finish the oscillators without playing.
        	renderer.finishOscillators();
	        // signal that this thread is no longer rendering
	        Playback.rendering = false;
	        if (listener != null) listener.stopped();
	        if (Playback.activeThread == this) {
	        	Playback.activeThread = null;
	        }
	        return;
        } else {
		    // Start playback before rendering is complete.
	        if (Playback.playLoop == null) {
	        	// Created on first use. It is set back to null after a failed start so the next
	        	// playback builds a new one.
	        	Playback.playLoop = new PlayLoop();
	        }
	        final PlayLoop playloop = Playback.playLoop;
	        // Initial delay converted to milliseconds, e.g. 0.25 becomes 250.
	        final LinePlayer newPlayer = 
	        	new LinePlayer(renderer, looping, listener, (long) (renderer.getInitialDelay() * 1000.0));
	        // pending and pendingWork are set together under the loop's monitor. notifyAll wakes
	        // the loop from its wait so it picks up the new player.
	        synchronized (playloop) {
	        	playloop.pending = newPlayer;
	        	playloop.pendingWork = true;
	        	// start the thread if necessary
	        	if (!playloop.isAlive()) {
	        		try {
	        			// start the loop thread for the first time.
		        		playloop.start();
	        		} catch (IllegalThreadStateException ex) {
	        			// A Thread can be started only once. If start throws, the loop is dropped
	        			// so the next playback creates a fresh PlayLoop.
	        			ObfuscatedContext.getInstance().setStatus(3, 
	        					"Play loop had a false start. Please try again.");
	        			Playback.playLoop = null;
	        		}
	        	} else {
	        		playloop.notifyAll();
	        	}
	        }
	        // write the audio data.
	        renderer.render();
	        Playback.fireAudioEvent(2, listener, renderer.contextProvider);
			// Finish pending oscillator closes
			renderer.finishOscillators();
	        
	        // signal that this thread is no longer rendering
	        Playback.rendering = false;      
	        
	        if (Playback.activeThread == this) {
	        	Playback.activeThread = null;
	        }
	        if (listener != null) listener.computed();
        }
    }
    
    /**
     * Gets the associated ContextProvider.
     */
    synchronized final ContextProvider getContextProvider() {
    	// renderer is assigned only in the constructor.
    	return renderer.contextProvider;
    }
    
    public final void setLooping(final boolean looping) {
        this.looping = looping;
    }
}
