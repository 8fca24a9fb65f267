package org.zennenor.upic.model;

import javax.sound.sampled.LineUnavailableException;

import org.zennenor.util.ObfuscatedContext;

/**
 * This thread waits until it is notified and then writes pending data
 * to the current sound line, switching to the pending line when requested.
 * @see Playback#playLoop
 */
final class PlayLoop extends Thread {
	
	/**
	 * Whether there is anything in the queue.
	 */
	boolean pendingWork = false;
	
	/**
	 * Whether the current line reached its end.
	 */
	private boolean finished = false;
	
	/**
	 * The sound line currently being played back.
	 */
	private LinePlayer current;
	
	/**
	 * The current line being queued to.
	 */
	LinePlayer pending;
	
	/**
	 * Prepares the streaming audio player.
	 */
	PlayLoop() {
		try {
			setDaemon(true);
		} catch (SecurityException ex) {
			// oh well.
		}
	}
	
	/**
	 * Stop the loop.
	 */
	final void requestStop() {
		// Called with pending null and finished false, run flushes the current line instead of
		// draining it, then clears current.
		synchronized (this) {
			pendingWork = true;
			finished = false;
			this.notifyAll();
		}
	}
	
	/**
	 * Changes only the current player; a pending player keeps its own flag.
	 */
	final void setLooping(final boolean looping) {
		synchronized (this) {
			if (current != null) {
				current.looping = looping;
			}
            this.notifyAll();
		}
	}
	
	/**
	 * Gets the ContextProvider with which the current line
	 * is associated.
	 */
	synchronized final ContextProvider getContextProvider() {
		return (current == null) ? null : current.contextProvider;
	}
	
	/**
	 * Gets the AudioEventListener. Not guaranteed to be synchronous with result of getContextProvider().
	 */
	synchronized final AudioEventListener getListener() {
		return (current == null) ? null : current.listener;
	}
	
	/**
	 * False while a switch is queued and not yet processed.
	 */
	final boolean isActive() {
		return (current != null && !pendingWork);
	}
	
	public final void run() {
		while (true) {
			if (pendingWork) {
				if (current != null) {
					final LinePlayer stopping = current;
					// outgoing means a replacement is queued, so the line is left running.
					// draining means the player reached its end with nothing queued, so stopped()
					// is not sent.
					final boolean outgoing = (pending != null);
					final boolean draining = (pending == null && finished);
		            if (stopping.listener != null && !draining)
		            	stopping.listener.stopped();
					// clear the buffer to stop playing
					if (ObfuscatedContext.osType != 2) {
						// drain a finished line, flush otherwise
						if (stopping.line != null && stopping.line.isActive()) {
							// Draining lets buffered audio finish; flushing discards it.
							if (draining) {
								stopping.line.drain();
							} else {
								stopping.line.flush();
							}
							// Stopped only when no other player takes over.
							if (!outgoing) {
								stopping.line.stop();
							}
						}
					} else {
						// flush unless draining with nothing queued
						if (stopping.line != null && stopping.line.isActive()) {
							// On osType 2 the line is only flushed, and only when not draining
							// alone; it is never stopped here.
							if (outgoing || !draining) {
								stopping.line.flush();
							}
						}
					}
					// inform listeners
					if (stopping.listener != null) 
						stopping.listener.ending();
					Playback.fireAudioEvent(6, (stopping.listener), stopping.contextProvider);
				}
				// If Playback.repeatPending is set, the switch is handled again on the next pass.
	            final LinePlayer starting;
	            synchronized (this) {
	            	pendingWork = Playback.repeatPending;
	            	finished = false;

	            	starting = pending;
	            	current = starting;
	            	pending = null;
	            }
	            
	            if (current != null) {
	            	// wait until the next object can be started without popping. 
	            	long sleepTime = current.delayMillis;
	            	if (!ObfuscatedContext.checkRegistration()) {
	            		// four times longer when not registered.
	            		sleepTime *= 4;
	            	}
	            	// Waits in slices of at most one second, e.g. 2500 ms waits 1000, 1000, then
	            	// 500. It ends early once the rendered duration covers the delay or progress
	            	// reaches 0.99.
	            	SLEEP_LOOP : while (sleepTime > 0) {
	            		synchronized (this) {
		            		try {
		            			if (sleepTime < 1000) {
		            				this.wait(sleepTime);
		            				sleepTime = 0;
		            			} else {
		            				sleepTime -= 1000;
		            				this.wait(1000);
		            			}
		            		} catch (InterruptedException ex) {}
		            		if (current.renderer != null) {
		            			if (current.renderer.getDurationMillis() >= current.delayMillis ||
		            					(current.renderer.getProgress() >= 0.99)) {
		            				break SLEEP_LOOP;
		            			}
		            		}
	            		}
	            	}
		    		// start the tone
	            	final LinePlayer playing = starting;
	            	playing.bufferOffset = 0;
	            	playing.loopCount = 0;
		            try {  
		            	if (playing.line != null && !playing.line.isOpen()) {
		            		// reopen the line
		            		playing.line.open(playing.line.getFormat(), 44100);
		            		playing.startFrame = 0;
		            	} else if (playing.line != null) {
		            		playing.startFrame = playing.line.getFramePosition();
		            	}
			            // start playing the sound data.
			            if (playing.line != null) {
			            	playing.line.start();
			            }
		            	// inform the listener that we are starting to play back
		            	Playback.fireAudioEvent(3, starting.listener, starting.contextProvider);
		            	if (starting.listener != null) {
		            		starting.listener.start_playing(playing.startTime, playing.endTime);
		            	}
		            } catch (LineUnavailableException ex) {
		            	if (starting.listener != null) starting.listener.stopped();
		            	ex.printStackTrace();
		            }
	            }
	        }
	        if (current != null) {
		        // fill the line
	        	if (current.line == null || !current.writeChunk()) {
		        	// alert that we are done
	        		finished = true;
	        		// Setting finished and pendingWork makes the next pass drain and retire this
	        		// player.
	        		pendingWork = true;
	        	}
		        synchronized (this) {
		        	try {
						// Polls every 100 ms; a notifyAll from a caller cuts the wait short.
						this.wait(100);
					} catch (InterruptedException ex) {} 
	            }
	        } else {
	        	synchronized (this) {
	        		try {
	        			// With no player, sleeps until a caller queues work and notifies.
	        			this.wait();
	        		} catch (InterruptedException ex) {}
	            }
	        }	            
		}
    }
}
