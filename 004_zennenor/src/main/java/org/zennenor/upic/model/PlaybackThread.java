package org.zennenor.upic.model;

import javax.sound.sampled.LineUnavailableException;

import org.zennenor.util.AppContext;

/**
 * The playback worker thread class for {@link AudioPlayer}, which
 * sleeps until it gets a sound to start playing, and then writes it
 * to the audio line.
 */
final class PlaybackThread extends Thread {

	boolean pendingStart = false;
	boolean stopping = false;
	LineWriter current;
	LineWriter next;

	PlaybackThread() {
		// As a daemon thread, it does not keep the JVM alive. If a SecurityException occurs it
		// stays a normal thread.
		try { setDaemon(true); }
		catch (SecurityException ignore) { }
	}

	final ContextProvider currentProvider() {
		synchronized (this) {
			return (current != null) ? current.provider : null;
		}
	}

	final synchronized PlaybackListener currentSound() {
		return (current == null) ? null : current.listener;
	}

	public final void run() {
		long waitTime;
		while (true) {
			if (pendingStart) {

				// stop the current sound, if required
				if (this.current != null) {
					LineWriter temp = this.current;
					// The thread is switching when a next writer is queued. It is draining when it
					// is stopping with nothing queued.
					boolean isSwitching = (next != null),
						draining = (next == null && stopping);
					// stopped() is skipped when the data plays out to its end, but ending() is
					// always called.
					if (temp.listener != null && !draining) {
						temp.listener.stopped();
					}
					if (AppContext.osType != 2) {
						if (temp.line != null && temp.line.isActive()) {
							if (draining) {
								// let the remaining data play out
								temp.line.drain();
							} else temp.line.flush();
							// The line keeps running when switching, so the next writer can
							// continue on it.
							if (!isSwitching) temp.line.stop();
						}
					} else if (temp.line != null && temp.line.isActive()) {
						if (isSwitching || !draining) {
							temp.line.flush();
						}
					}
					if (temp.listener != null) temp.listener.ending();
					AudioPlayer.fireEvent(6, temp.listener, temp.provider);
				}

				// start the next one
				// Taken under the monitor PlayThread queues under, so a writer queued meanwhile is
				// not lost.
				synchronized (this) {
					pendingStart = AudioPlayer.resetRequested;
					stopping = false;
					this.current = next;
					next = null;
				}
				if (this.current != null) {

					// wait until the source has finished rendering as necessary
					waitTime = this.current.startMills;
					// wait four times as long when not registered
					if (!AppContext.isRegistered()) waitTime <<= 2;
					// The wait is split into slices of at most 1000 ms so rendering progress is
					// checked each second. For example, 2500 ms waits 1000, 1000, then 500.
					while (waitTime > 0) {
						synchronized (this) {
							try {
								if (waitTime < 1000) {
									wait(waitTime);
									waitTime = 0;
								} else {
									waitTime -= 1000;
									wait(1000);
								}
							} catch (InterruptedException ignore) { }
							if (this.current.renderer != null && (this.current.renderer.getPlayedSeconds() >= this.current.startMills
									|| this.current.renderer.getProgress() >= 0.99)) break;
						}
					}

					// fire playback start events, and make sure line is opened
					LineWriter temp = this.current;
					temp.writePos = 0;
					temp.loopCount = 0;
					try {

						// begin/resume the audio line
						if (temp.line != null && !temp.line.isOpen()) {
							// A fresh open uses a 44100-byte buffer and counts frames from 0. An
							// open line continues from its current frame position.
							temp.line.open(temp.line.getFormat(), 44100);
							temp.startTimePosition = 0L;
						} else if (temp.line != null) {
							temp.startTimePosition = temp.line.getFramePosition();
						}

						if (temp.line != null) temp.line.start();
						AudioPlayer.fireEvent(3, temp.listener, temp.provider);
						if (temp.listener != null) temp.listener.start_playing(temp.startTime, temp.endTime);

					} catch (LineUnavailableException ex) {
						if (temp.listener != null) temp.listener.stopped();
						ex.printStackTrace();
					}

				}
			}
			if (this.current != null) {

				// write the next chunk; when nothing is left, stop the line
				if (this.current.line == null || !this.current.writeNextChunk()) {
					// On the next pass, the line drains instead of flushing.
					stopping = true;
					pendingStart = true;
				}

				synchronized (this) {
					// The thread polls every 100 ms between chunks. A notify from AudioPlayer
					// wakes it early.
					try { wait(100); }
					catch (InterruptedException ignore) { }
				}

			} else {

				// ...until we get our next request
				synchronized (this) {
					// This wait has no timeout, so only a notify brings the thread back.
					try { wait(); }
					catch (InterruptedException ignore) { }
				}

			}
		}
	}

}
