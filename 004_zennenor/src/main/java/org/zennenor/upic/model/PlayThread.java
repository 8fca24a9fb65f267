/*
 * Renders and hands off one playback on a background thread. run marks the player active and
 * precomputes. It then queues a LineWriter on the shared PlaybackThread and starts or wakes that
 * thread before calling render, so playing overlaps rendering. It clears AudioPlayer.active and
 * its worker slot when finished, or when precompute leaves no buffer.
 */
package org.zennenor.upic.model;

import java.util.Collection;

import org.zennenor.util.AppContext;

final class PlayThread extends Thread {
        private AudioRenderer renderer;

        boolean looping;

        PlaybackListener listener;

        public PlayThread(ContextProvider provider, Collection selectedSounds,
                        boolean looping, PlaybackListener newListener) {
                // Renders at the player's current mode.
                renderer = new AudioRenderer(provider, selectedSounds, AudioPlayer.mode, newListener);
                this.looping = looping;
                listener = newListener;
        }

        public synchronized final void cancel() 
        {
                if(renderer!=null) renderer.cancel();
        }

        public final void run() 
        {
        	AudioPlayer.active = true;

            if (listener != null) listener.started();            // started
            // Event type 1 is fired at the start and type 2 after rendering.
            AudioPlayer.fireEvent(1, listener, renderer.provider);

            renderer.precompute();

            // A null buffer means precompute was cancelled.
            if (renderer.getBuffer() == null) 
            {
                AudioPlayer.active = false;
                if (listener != null) 
                	listener.stopped();
                
                // Clears the worker slot only if no newer thread has taken it.
                if (AudioPlayer.worker == this)
                	AudioPlayer.worker = null;
                
                return;
            }

            if (AudioPlayer.thread == null) AudioPlayer.thread= new PlaybackThread();
            PlaybackThread playbackThread = AudioPlayer.thread;
            LineWriter writer = new LineWriter(
            		renderer, looping, listener, (long) (renderer.getPeakAmplitude() * 1000d));
            
            // Holding the lock sets next and pendingStart together before the playback thread is
            // started or notified.
            synchronized (playbackThread)
            {
                playbackThread.next = writer;
                playbackThread.pendingStart = true;

                if (!playbackThread.isAlive())
                {
                    try
                    {
                        playbackThread.start();
                    } catch (IllegalThreadStateException e)
                    {
                        AppContext.getInstance().notifyStatus(3,
                                "Play loop had a false start. Please try again.");
                        AudioPlayer.thread = null;
                    }
                } else
                    playbackThread.notifyAll();
            }

            // Runs after the hand-off, so the writer must not pass bytePos.
            renderer.render();

            AudioPlayer.fireEvent(2, listener, renderer.provider);
            renderer.finish();

            AudioPlayer.active = false;
            if (AudioPlayer.worker == this)
            	AudioPlayer.worker = null;
            
            if (listener != null) listener.computed();
        }

        final synchronized ContextProvider getProvider() 
        {
                return renderer.provider;
        }
}
