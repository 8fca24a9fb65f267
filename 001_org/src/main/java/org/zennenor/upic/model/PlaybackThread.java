/*
 * Runs playback on its own thread, taking each LineWriter that another thread places in next, with
 * active set and a notify. A pass with active set closes the current sound and swaps next into
 * current under the monitor. It then waits out the new sound's start offset and starts its audio
 * line. Between passes the loop writes one chunk about every 100 ms. When writeNextChunk reports
 * the end, finishing and active are set so the following pass drains and closes the sound.
 */
package org.zennenor.upic.model;

import javax.sound.sampled.LineUnavailableException;

import org.zennenor.util.HighCContext;

/**
 * This is a buffering thread to prevent CPU or disk boot-up times from impinging on the sound.
 * Most of the work is done in LineWriter.
 */

final class PlaybackThread extends Thread
{
    /**
     * active asks the loop to close current and move next in; finishing marks a sound that ran out
     * of data with nothing queued.
     */
    boolean active = false, finishing = false;
    LineWriter next, current;
    
    /** Initializes as a daemon. */
    
    PlaybackThread()
    {
        // A SecurityException is ignored, which leaves the thread non-daemon.
        try
        {
            setDaemon(true);
        }
    
        
        catch (SecurityException e)
        {
        }
    }
    
    /** Returns the ContextProvider whose interval is currently being played. */
    
    final ContextProvider currentProvider()
    {
        synchronized (this)
        {
            if (current != null)
                return current.context;
        }
        
        return null;
    }
    
    /** Returns currently playing SoundPlaybackListener. */
    
    final synchronized SoundPlaybackListener currentListener()
    {
        if (current == null)
            return null;
        else
            return current.listener;
    }
    
    public final void run()
    {
        while (true)
        {
            if (active)
            {
                if (current != null)
                {                       // Close the previous sound
                    LineWriter prev = current;
                    // linkingP means a successor is queued; finishingP means the sound ended by
                    // itself with none queued.
                    boolean linkingP =
                            next != null, finishingP = next == null && finishing;

                    // stopped is reported only for a sound that was cut short, not for one that
                    // played out.
                    if (prev.listener != null && !finishingP)
                        prev.listener.stopped();

                    // Outside OS type 2, a finished sound drains its buffered audio while an
                    // interrupted one is flushed, and the line stops only when no successor
                    // follows. On type 2 the line is at most flushed.
                    if (HighCContext.osType != 2)
                    {
                        if (prev.line != null &&
                                prev.line.isActive())
                        {

                            if (finishingP)
                                prev.line.drain();
                            else
                                prev.line.flush();

                            if (!linkingP)
                                prev.line.stop();
                        }
                    }
                    else if (prev.line != null &&
                            prev.line.isActive() &&
                            (linkingP || !finishingP))
                    {

                        prev.line.flush();
                    }

                    if (prev.listener != null)
                        prev.listener.ending();

                    SoundPlayer.fireAudioEvent(
                            6, prev.listener, prev.context);
                }
                
                synchronized (this)
                {
                    // active takes SoundPlayer.silenced, so another closing pass follows only when
                    // that flag is set.
                    active = SoundPlayer.silenced;
                    finishing = false;
                    current = next;
                    next = null;
                }
                
                if (current != null)
                {                        // Open the line and play it
                    long wait = current.startOffset;

                    // The offset is in milliseconds and is quadrupled when checkRegistration
                    // fails, so 500 becomes 2000.
                    if (!HighCContext.checkRegistration())
                        wait <<= 2;

                    // Waits in slices of at most 1000 ms, so 2500 ms runs as 1000, 1000 and 500.
                    // After each slice the wait ends early once the source's duration reaches the
                    // offset or its progress reaches 0.99.
                    while (wait > 0)
                    {
                        synchronized (this)
                        {
                            
                            try
                            {
                                if (wait < 1000)
                                {
                                    wait(wait);
                                    wait = 0;
                                }
                                else
                                {
                                    wait -= 1000;
                                    wait(1000);
                                }
                            } catch (InterruptedException e)
                            {
                            }
                            
                            if (current.source != null &&
                                    (current.source.getDurationMillis() >= current.startOffset ||
                                            current.source.getProgress() >= 0.99))
                                break;
                        }
                    }

                    current.bufferPos = 0;
                    current.loopCount = 0;

                    try
                    {
                        // A closed line is opened with a 44100-byte buffer and counts frames from
                        // 0; a line that is already open records its current frame position as the
                        // start.
                        if (current.line != null && !current.line.isOpen())
                        {
                            current.line.open(
                                    current.line.getFormat(), 44100);
                            current.startFrame = 0;
                        }
                        else
                            current.startFrame =
                                    current.line.getFramePosition();

                        current.line.start();
                        SoundPlayer.fireAudioEvent(
                                3, current.listener, current.context);

                        if (current.listener != null)
                            current.listener.start_playing(
                                    current.loopStart, current.loopEnd);
                    }
                    
                    catch (LineUnavailableException e)
                    {
                        if (current.listener != null)
                            current.listener.stopped();
                        e.printStackTrace();
                    }
                }
            }
            
            if (current != null)
            {
                
                // The sound is not closed here; the flags make the next iteration close it.
                if (!current.writeNextChunk())
                {
                    finishing = true;
                    active = true;
                }                         // ends loop
                
                synchronized (this)
                {
                    try
                    {
                        // notifyAll from RenderThread ends this wait early, so a queued sound is
                        // picked up sooner.
                        wait(100);
                    } catch (InterruptedException e)
                    {
                    }
                }
            }
            
            else
            {                        // wait for a command
                synchronized (this)
                {
                    try
                    {
                        // With nothing playing, the thread sleeps until it is notified.
                        wait();
                    }
                    
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }
    }
}
