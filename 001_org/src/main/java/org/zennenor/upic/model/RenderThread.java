/*
 * Renders one playback request on its own thread. precompute runs first, and once a buffer is
 * ready a LineWriter is handed to the shared PlaybackThread before compute finishes the rest, so
 * playback can start while rendering continues. Both paths reset the renderer, clear
 * SoundPlayer.busy and notify the listener.
 */
package org.zennenor.upic.model;

import java.util.Collection;

import org.zennenor.util.HighCContext;

/** A thin interface to SoundRenderer that fills its buffer and plays it on demand. */

final class RenderThread extends Thread
{
    private SoundRenderer renderer;
    boolean realTime;
    SoundPlaybackListener listener;
    
    public RenderThread(ContextProvider p, Collection s, double start, double end,
                        boolean realtimeP, SoundPlaybackListener l) {
        // SoundPlayer.volume is read only once, at construction.
        this.renderer = new SoundRenderer(p, s, SoundPlayer.volume, start, end, l);
        this.realTime = realtimeP;
        this.listener = l;
    }
    
    public final synchronized void cancel()
    {
        if (renderer != null)
            renderer.cancel();
    }
    
    public final void run()
    {
        SoundPlayer.busy = true;
        
        if (listener != null)
            listener.started();
        
        SoundPlayer.fireAudioEvent(1, listener, renderer.provider);
        renderer.precompute();
        
        // No buffer after precompute means nothing will play, so the run ends with stopped instead
        // of computed.
        if (renderer.getBuffer() == null)
        {
            
            renderer.reset();
            SoundPlayer.busy = false;
            
            if (listener != null)
                listener.stopped();
            
            // Clears the shared slot only if no newer thread has replaced this one.
            if (SoundPlayer.current == this)
                SoundPlayer.current = null;
        }
        else
        {
            
            if (SoundPlayer.pending == null)
                SoundPlayer.pending = new PlaybackThread();
            PlaybackThread pt = SoundPlayer.pending;
            LineWriter sp =
                    new LineWriter(
                            renderer, realTime, listener, (long) (1000 * renderer.getInitialDelay()));
            
            // next and active are set under pt's monitor, matching the handover block in
            // PlaybackThread.run.
            synchronized (pt)
            {
                
                pt.next = sp;
                pt.active = true;
                
                if (!pt.isAlive())
                {
                    
                    try
                    {
                        // start throws IllegalThreadStateException for a thread that has already
                        // been started; clearing pending makes the next request build a fresh one.
                        pt.start();
                    }
                    
                    catch (IllegalThreadStateException e)
                    {
                        
                        HighCContext.getInstance().showStatus(
                                3, "Play loop had a false start. Please try again.");
                        SoundPlayer.pending = null;
                    }
                }
                
                else
                    pt.notifyAll();
            
            } // synchronized (pt)
            
            // pt may already be playing while this call computes.
            renderer.compute();
            SoundPlayer.fireAudioEvent(2, listener, renderer.provider);
            renderer.reset();
            SoundPlayer.busy = false;
            if (SoundPlayer.current == this)
                SoundPlayer.current = null;
            if (listener != null)
                listener.computed();
        }
    }
    
    final synchronized ContextProvider currentProvider()
    {
        return renderer.provider;
    }
}
