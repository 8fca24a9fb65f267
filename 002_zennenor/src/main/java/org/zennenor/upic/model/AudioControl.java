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

import org.zennenor.util.Context;

/**
 * Interface to audio: computing and playing waveforms etc.
 * Also provides staus information about ongoing activity.
 */
public class AudioControl {
    static ResourceBundle res = Context.getResources(AudioControl.class);
    
    /** Default sound quality level */
    public static int defaultQuality = 1;
    /** Map of cached lines, one for each quality level. */
    static HashMap cachedLines = new HashMap();
    /** True if a background thread is currently rendering the piece. */
    static boolean computing = false;
    /** Current rendering thread */
    static ComputingThread current = null;
    /** True if there has been an attempt to selected an unavailable quality */
    static boolean badQuality = false;
    /** A thread that plays one sound after the other when they arrive */
    static PlayingThread playloop = new PlayingThread();
    /** Milliseconds to wait between two playback chunks */
    static final int WAIT_INTERVAL = 100;
    /**
     * Minimal duration of one chunk of sound data that is required before
     * playback can start, if more sound is computed as time passes.
     */
    static final double MIN_CHUNK_DURATION = 0.1;
    /** Event listeners */
    static EventListenerList listeners = new EventListenerList();

    /**
     * Returns a line with matching sampling rate etc.
     * New lines are created as necessary.
     */
    static synchronized SourceDataLine getLine(PieceRenderer rend)
    throws LineUnavailableException {
        // Lines are cached by quality alone, so renderers that share a quality also share one
        // line, whose format comes from the first renderer that asked for it.
        Object line = cachedLines.get(rend.getQuality());
        if (line == null) {
            // The format is mono, signed and big-endian, and the sample size is given in bits: a
            // 2-byte sample size gives a 16-bit format.
            AudioFormat format = new AudioFormat(
                (float) rend.getSamplingRate(), rend.getSampleSize() * 8, 1, true, true);
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
            // When the line is unsupported, nothing is cached, so the next call tries again, and
            // callers receive a null line.
            if (!AudioSystem.isLineSupported(info)) {
                System.err.println("Line matching " + info + " not supported.");
                return null;
            }
            // Obtain a line:
            line = AudioSystem.getLine(info);
            // The line is cached unopened; Job.begin() opens it the first time it is used.
            cachedLines.put(rend.getQuality(), line);
        }
        return (SourceDataLine) line;            
    }
    
    /**
     * Starts computing some waveforms and plays them back when finished.
     * @param piece The model with default values and such.
     * @param sounds Sounds to generate.
     * @param start Start time (of the limeline)
     * @param end End time (of the timeline)
     * @param loop True to play over and over again and wait until the user stops
     * the playback, False to play only once.
     * @return true if the job was started.
     */
    public static synchronized boolean addJob(
        ContextProvider piece, Collection sounds, double start, 
        double end, boolean loop, JobListener listener) 
    {
        // Only one computing job is kept. The old thread is halted but not joined, and it clears
        // current only while current is still itself.
        if (current != null) {
            // A play job is already running. Stop it:
            current.halt();
        }
        // The play loop does not get the job here; the computing thread queues it after
        // precompute() succeeds.
        current = new ComputingThread(piece, sounds, start, end, loop, listener);
        current.start();
        return true;
    }
    
    /** 
     * Stops listening to the sounds but may continue computing.
     */
    public static synchronized void pause() {
    }
    
    /**
     * Stops computing and playing the sounds.
     */
    public static synchronized void stop() {
        // Notify any ongoing job that it has been cancelled:
        JobListener listener;
        // The listener and piece are taken from the computing job if there is one, otherwise from
        // the job being played.
        ContextProvider piece;
        if (current != null) {
            listener = current.listener;
            piece = current.getPiece();
            current.halt();
            current = null;
        } else {
            // playloop is null after a failed thread start and is rebuilt by the next computed
            // job.
            if (playloop == null)
                return;
            piece = playloop.getPiece();
            listener = playloop.getCurrentListener();
        }
        playloop.stopPlaying();
        // JOB_STOPPED fires even when nothing was running, with a null listener and piece in that
        // case.
        fireListeners(AudioControlListener.JOB_STOPPED, listener, piece);
    }

    /**
     * Specifies whether the ongoing job should be played again when done.
     * @param loop the value to set
     */
    public static synchronized void setLooping(boolean loop) {
        // Support for modifying the parameters of a job which is running
        // (though not necessarily playing):
        if (current != null)
            current.setLoop(loop);
        // Both places are updated: the computing job, for the Job it will still queue, and the job
        // already playing.
        playloop.setLooping(loop);
    }

    /** 
     * Returns true if there is ongoing computation and/or playback.
     */
    public static boolean isActive() {
        // Checking current covers the gap between addJob() and run() setting computing.
        return current != null || isComputing() || isPlaying();
    }
    
    /** 
     * Returns true if there is ongoing computation. 
     */
    public static boolean isComputing() {
        return computing;
    }

    /**
     * Returns true if there is ongoing playback.
     */
    public static boolean isPlaying() {
        return playloop != null && playloop.isPlaying();
    }
    
    /** Add an event listener which is notified when different events occur. */
    public static synchronized void addListener(AudioControlListener listener) {
        listeners.add(AudioControlListener.class, listener);
    }

    /** Removes an event listener. */
    public static synchronized void removeListener(AudioControlListener listener) {
        listeners.remove(AudioControlListener.class, listener);
    }
    
    /** Triggers listeners for a change in the audio control status. */
    static synchronized void fireListeners(
        int type, JobListener sourceJob, ContextProvider model) 
    {
        // The array holds class/listener pairs, so the loop walks backwards in steps of two and
        // calls the most recently added listener first.
        Object[] listenerList = listeners.getListenerList();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == AudioControlListener.class)
                ((AudioControlListener) listenerList[i + 1]).audioEvent(
                    type, sourceJob, model);
        }
    }

    /** Gets current computation and sound sample rate */
    public static int getQuality() {
        return defaultQuality;
    }

    /** Set computation and sound sample rate */
    public static void setQuality(int quality) {
        // A negative quality leaves defaultQuality unchanged. badQuality is never cleared here,
        // and while it is set the play loop's changeover leaves stopPlay set.
        if (quality < 0) {
            // Remember that the quality is not available:
            badQuality = true;        
        } else {
            defaultQuality = quality;
        }
    }
    
    /** A thread that renders some waveforms and then plays them back. */
    static class ComputingThread extends Thread {
        /**
         * The renderer is built with the quality in effect at construction, so a later
         * setQuality() only affects new jobs.
         */
        PieceRenderer renderer;
        /** True to play over and over again and wait until the user stops it, 
         *  False to only play once. */
        boolean loop;
        /** Listener who will be notified of the job status */
        JobListener listener;

        /**
         * Creates a new job.
         * @param sounds The waveforms to mix and play.
         * @param loop True to play over and over again and wait until the user stops it, 
         *  False to only play once.
         */
        public ComputingThread(ContextProvider piece, Collection sounds, boolean loop, JobListener listener) {
            this(piece, sounds, -1, -1, loop, listener); 
        }

        /**
         * Creates a new job.
         * @param sounds The waveforms to mix and play.
         * @param start Start time
         * @param end End time
         * @param loop True to play over and over again and wait until the user stops it, 
         *  False to only play once.
         */
        public ComputingThread(ContextProvider piece, Collection sounds, 
            double start, double end, boolean loop, JobListener listener) 
        {
            renderer = new PieceRenderer(piece, sounds, defaultQuality, start, 
                end, listener);
            this.loop = loop;
            this.listener = listener;
        }
        
        /**
         * This only asks the renderer to halt; run() still does its own cleanup and listener
         * calls.
         */
        public synchronized void halt() {
            if (renderer != null)
                renderer.halt();
        }
        
        public void run() {
            computing = true;
            // Notify listener of the start:
            if (listener != null) 
                listener.started();
            fireListeners(AudioControlListener.JOB_STARTED, listener, renderer.model);
            // precompute() must finish before the job is queued; a null result marks failure.
            renderer.precompute();
            if (renderer.getResult() == null) {
                // Something has gone wrong. 
                renderer.cleanup();
                computing = false;
                // Notify listener of the failed job:
                if (listener != null) 
                    listener.stopped();
                // Discard this job:
                if (current == this)
                    current = null;
            } else {
                // The Job is queued before compute() so playback can start while samples are still
                // being produced. Its delay is getMaxDelay() seconds in milliseconds, for example
                // 0.5 gives 500 ms.
                if (playloop == null)
                    playloop = new PlayingThread();
                // Add the waveforms to the playing thread:
                playloop.addJob(new Job(
                    renderer, loop, listener, (long) (renderer.getMaxDelay() * 1000)));
                // Compute the sound while it is being played:
                renderer.compute();
                // JOB_COMPUTED fires before cleanup and before the computing flag is cleared.
                fireListeners(AudioControlListener.JOB_COMPUTED, listener, renderer.model);
                renderer.cleanup();
                computing = false;
                // Discard this job:
                if (current == this)
                    current = null;
                // Notify listener that the job is done:
                if (listener != null) 
                    listener.computed();
            }
        }

        /** @return the piece being played */
        synchronized ContextProvider getPiece() {
            return renderer.model;
        }
        
        public void setLoop(boolean loop) {
            this.loop = loop;
        }
    }
    
    /** 
     * Thread that outputs sound data to the audio output line
     * while it is being generated by the <code>ComputingThread</code>.
     * A Thread remains in the waiting state until requested to write a 
     * chunk of sound. If there is nothing more to do, it remains in
     * this state forever.
     */
    static class PlayingThread extends Thread {
        /** True to stop writing to the line until further notice. */
        boolean stopPlay = false;
        /** 
         * True if all sound has been written and only the playback remains.
         * A value of true is ignored if further jobs are queued.
         */
        boolean letgo = false;
        /** The ongoing playback job. */
        Job current;
        /** Future job which can be null. */
        Job next;
        
        /**
         * As a daemon, this thread, which loops forever, does not keep the JVM alive.
         */
        PlayingThread() {
            try {
                setDaemon(true);
            } catch (SecurityException e) {
                // Continue silently.
            }
        }

        /** Start up the thread loop and assign new waveform data. */
        void addJob(Job nextJob) {
            synchronized (this) {
                // A queued job that has not been picked up yet is replaced.
                next = nextJob;
                // On its next pass the run loop ends the current job and switches to next.
                stopPlay = true; // Stop current job to trigger new one.
                // The thread is started lazily by the first job.
                if (!isAlive()) {
                    try {
                        // A thread that has already run cannot be started again. The loop is
                        // dropped so the computing thread makes a fresh one, and this job is not
                        // played.
                        start();
                    } catch (IllegalThreadStateException e) {
                        Context.get().setStatusInfo(
                            3, 
                            "Play loop had a false start. Please try again.");
                        // Create a new play loop for the next round:
                        playloop = null;
                    }
                }                
                else
                    notifyAll(); // May already be waiting.
            }
        }
        
        /** 
         * Stop the loop. Typically called by <code>stop</code> to stop 
         * all sound, but a thread which runs out of data should stop 
         * until something arrives.
         * Has no effect if there is no data being played.
         */
        void stopPlaying() {
            synchronized (this) {
                stopPlay = true;
                // Clearing letgo makes Job.end() flush rather than drain, and tells the listener
                // the job stopped.
                letgo = false;
                notifyAll();
            }
        }
        
        /** Support for modifying the parameters of a job which is running
         * (though not necessarily playing):
         */
        void setLooping(boolean loop) {
            synchronized (this) {
                if (current != null)
                    current.loop = loop;
                // Wakes the run loop from whichever wait it is in.
                notifyAll();
            }
        }
        
        /** @return the piece is currently beig played */
        ContextProvider getPiece() {
            synchronized (this) {
                if (current != null)
                    return current.piece;
                return null;
            }
        }
        
        /** @return the current sound's JobListener */
        synchronized JobListener getCurrentListener() {
            if (current == null)
                return null;
            return current.listener;
        }
        
        boolean isPlaying() {
            // True if there is data being play
            return current != null && !stopPlay;
        }
        
        public void run() {
            // Loop forever, waiting for new sound:
            for (;;) {
                if (stopPlay) {
                    // Changeover on request. Handle normal stop, or begin at newly available job:
                    if (current != null)
                        // Handle possible next job by ending the line by switching to silence:
                        current.end(next != null, next == null && letgo);
                    // While badQuality is set, stopPlay stays set and every pass triggers another
                    // changeover.
                    // Under the lock, so a job queued by addJob() meanwhile is not lost.
                    synchronized (this) {
                        stopPlay = badQuality;
                        letgo = false;
                        current = next;
                        next = null;
                    }
                    // Wait for required initial data:
                    if (current != null) {
                        // The wait ends early once the renderer has covered the delay or 99% of
                        // the piece. An early notify still counts as a full step, so the real wait
                        // can be shorter.
                        long remainingWait = current.delay;
                        if (!Context.licenceOK()) {
                            // Quadruple the wait time without a valid licence:
                            remainingWait = remainingWait * 4;
                        }
                        while (remainingWait > 0) {
                            synchronized (this) {
                                try {
                                    // Wait in steps of at most one second:
                                    if (remainingWait < 1000) {
                                        wait(remainingWait);
                                        remainingWait = 0;
                                    } else {
                                        remainingWait -= 1000;
                                        wait(1000);
                                    }
                                } catch (InterruptedException e) {
                                    // Nothing going wrong here!
                                }
                                if (current.renderer != null && 
                                    (current.renderer.msDone() >= current.delay ||
                                    current.renderer.percentDone() >= 0.99)) 
                                {
                                    // Enough sound computed, break out of waiting loop:
                                    break;
                                }
                            }
                        }
                        // The line starts only after the wait, so there is data ahead of the
                        // playback position.
                        current.begin();
                    }
                }
                
                // Write another chunk, or wait if nothing to do:
                if (current != null) {
                    // Running out of data sets letgo, so the next changeover drains the line
                    // instead of flushing it and does not report a stop.
                    if (current.line == null || !current.writeChunk()) {
                        letgo = true;
                        stopPlay = true;
                    }
                    // Wait for another spin, but don't sleep if
                    // the thread has been notified of a change 
                    // of playback:
                    synchronized (this) {
                        try {
                            // The timed wait paces the writes; a notifyAll() from addJob() or
                            // stopPlaying() cuts it short.
                            wait(WAIT_INTERVAL);
                        } catch (InterruptedException e) {
                            // Nothing wrong here!
                        }
                    }
                } else {
                    // There is very little to do at the moment. Sleep until something happens:
                    synchronized (this) {
                        try {
                            // With no job, the loop sleeps until addJob(), stopPlaying() or
                            // setLooping() notifies it.
                            wait();
                        } catch (InterruptedException e) {
                            // Nothing wrong here!
                        }
                    }
                }
            }
        }
    }
    
    /** Represents a waveform being played back. */
    static class Job {
        /** The object computing the sound */
        final PieceRenderer renderer;
        /** The object rendering the piece, 
         * which may not be the current one if the user is editing */
        final ContextProvider piece;
        /** Sound line */
        SourceDataLine line;
        /** Waveform sample data */
        final byte[] sound;
        /** Sample size in bytes */
        final int sampleSize;
        /** Sampling rate in samples per second. */
        final float samplingRate;
        /**
         * Milliseconds to elapse before beginning the playback, to avoid 
         * cracking while more samples are being computed.
         */
        long delay = 0;
        /** An object to be notified of the playback status. */
        final JobListener listener;
        /** Start and end time */
        final double start, end;
        /** True to play over and over again and wait until the user stops it, 
         * False to only play once.
         */
        boolean loop;
        /** Start frame */
        long startFrame = 0;
        /** True once the end of the sound has been smoothened */
        boolean smoothed = false;
        /** Current number of loops */
        double loops = 0.0;
        /** Current data position */
        int cur = 0;

        /**
         * Initializes a new sound with the given samples.
         * @param delay Milliseconds to elapse before beginning the playback, to 
         *   avoid cracking while more samples are being computed.
         */
        public Job(
            PieceRenderer renderer, boolean loop, JobListener listener, 
            long delay) 
        {
            this.renderer = renderer;
            sound = renderer.getResult();
            this.delay = delay;
            sampleSize = renderer.getSampleSize();
            piece = renderer.model;
            this.loop = loop;
            this.listener = listener;
            this.start = renderer.start;
            this.end = renderer.end;
            // A demo piece at 32000 Hz or more uses half the rate, for example 44100 becomes
            // 22050. Only chunk sizes, canWrite() and progress time use this; the line format in
            // getLine() keeps the renderer's rate.
            if (renderer.model != null &&  renderer.model instanceof Piece &&
                ((Piece) renderer.model).getProp("demo") == Boolean.TRUE &&
                renderer.samplingRate >= 32000) 
            {
                samplingRate = (float) (renderer.samplingRate / 2);
            } else {
                samplingRate = (float) renderer.samplingRate;
            }                
            // Obtain a line:
            try {
                // If no line is available, line stays null and the listener is told the job
                // stopped.
                line = getLine(renderer);
            } catch (LineUnavailableException e) {
                // Notify listener of the failure:
                if (listener != null) 
                    listener.stopped();
                // Display stack trace
                e.printStackTrace();
            }
        }
        
        /** 
         * Start audio playback when this time has been reached.
         */
        void begin() {
            // Every begin(), including a loop restart, rewinds to the first byte and resets the
            // loop count.
            cur = 0;
            loops = 0;
            // Start the sound playing. 
            // If already playing, then the second start should be ignored.
            try {
                // Cached lines are reused across jobs, so a line is opened only once. For an open
                // line, startFrame records where this job starts so progress time counts from
                // zero.
                if (line != null && !line.isOpen()) {
                    // Open with a buffer of 44100 bytes:
                    line.open(line.getFormat(), 44100);
                    startFrame = 0;
                } else if (line != null) {
                    startFrame = line.getFramePosition();
                }
                if (line != null)
                    line.start();
                fireListeners(
                    AudioControlListener.JOB_START_PLAY, listener, piece);
                // Update listener:
                if (listener != null) 
                    listener.start_playing(start, end);
            } catch (LineUnavailableException e) {
                // Notify listener of the failure:
                if (listener != null) 
                    listener.stopped();
                // Display stack trace
                e.printStackTrace();
            }
        }
        
        /** 
         * End the sound. 
         * @param next True if there is a next sound following, so do not
         *   stop the line.
         * @param letgo True to let the written sound play out.
         */
        void end(boolean next, boolean letgo) {
            // Update listener:
            if (listener != null && !letgo) 
                listener.stopped();
            if (Context.platform != 2) {
                // Stop sound if required:
                if (line != null && line.isActive()) {
                    // On idle, let the sound run out peacefully:
                    if (letgo)
                        line.drain();
                    else
                        line.flush();
                    // Stop the line if not required for the next sound:
                    if (!next)
                        line.stop();
                }
            } else {
                // Platform 2 only flushes the line, and only when not letting go:
                if (line != null && line.isActive()) {
                    if (next || !letgo) {
                        line.flush();
                    }
                }
            }
            if (listener != null)
                listener.ending();
            fireListeners(
                AudioControlListener.JOB_ENDED, listener, piece);
        }
        
        /** Returns true if there is a sound samples pending to be written. */
        boolean canWrite() {
            // Writing may run ahead of computation by samplingRate / 5: at 44100 that is 8820 past
            // curFill.
            return 
                renderer == null || !renderer.running || 
                cur < renderer.curFill + samplingRate / 5;
        }
        
        void smoothen() {
            // Looping jobs are not damped. smoothed is set either way, so this runs once per job.
            if (!loop && numSamples() > 16) {
                // Damp the last samples to avoid clicking at the end:
                int previous = sample(sound.length - 14);
                for (int i = sound.length - 14; i + 1 < sound.length; i += 2) {
                    previous = previous / 2;
                    setSample(i, previous);
                }
            }
            smoothed = true;
        }
        
        final int numSamples() {
            // Example: 88200 bytes with 2-byte samples gives 44100 samples.
            return sound.length / sampleSize;
        }

        /** Computes the sample that starts at byte i. */
        final int sample(int i) {
            return (sound[i] << 8) | (sound[i + 1] & 255);
        }

        /** Writes the sample that starts at byte i. */
        final void setSample(int i, int val) {
            // The high byte comes first, matching the big-endian format from getLine().
            sound[i] = (byte) (val >> 8);
            sound[i + 1] = (byte) (val & 255);
        }

        /* 
         * Write as many samples as the line allows.
         * This will avoid hogging the CPU when not in use, but running 
         * the risk of noise if the data source can't keep up with the line.
         * @return false if there is nothing more to play.
         */
        boolean writeChunk() {
            try {
                // cur is a byte offset into sound.
                if (cur < sound.length) {
                    // Still playing:
                    int outLen = (int) samplingRate;
                    // A chunk starts at samplingRate bytes, which is half a second with 2-byte
                    // samples. The tail is faded before the last chunk is written.
                    if (cur + outLen > sound.length) {
                        // Fade out at end:
                        if (!smoothed) {
                            smoothen();
                        }
                        outLen = sound.length - cur;
                    }
                    // SourceDataLine.write() blocks until every byte is queued, so the chunk is
                    // cut to the free buffer space.
                    int avail = line.available();
                    // Avoid useless bogging down of the line:
                    if (avail < outLen)
                        outLen = avail;
                    // Don't write beyond the data computed so far:
                    if (renderer != null && renderer.running && outLen > 0) {
                        // curFill is read once so both uses below see the same value.
                        int curFill = renderer.curFill;
                        if (cur + outLen > curFill) {
                            // The give-up limit is 100 ms of bytes, for example 2 * 44100 * 0.1 =
                            // 8820. Each give-up lowers SOUNDS_IN_REALTIME by 10%.
                            outLen = curFill - cur;
                            // Give up if there's less than 100 ms to play:
                            if (outLen <= sampleSize * samplingRate * 0.1) {
                                // Computation can't keep up, so lower the realtime estimate:
                                PieceRenderer.SOUNDS_IN_REALTIME = PieceRenderer.SOUNDS_IN_REALTIME * 0.9;
                                Context.get().setStatusInfo(
                                    3, 
                                    res.getString("Recalibrated to ") +
                                    Math.round(PieceRenderer.SOUNDS_IN_REALTIME * 10) / 10 +
                                    res.getString(" sounds in realtime. Press play again to resume."));
                                // Returning false ends the job with letgo set.
                                return false;
                            }
                        }
                    }
                    // An even length keeps the write on 2-byte frame boundaries.
                    if (outLen % 2 == 1)
                        // A sample with 16 bits is needed!
                        outLen--;
                    if (outLen > 0) {
                        line.write(sound, cur, outLen);
                        cur += outLen;
                    }
                    
                    if (listener != null) {
                        // Frames played since begin(), minus whole passes, divided by the line's
                        // rate. Example: 66150 frames, one pass of 44100, rate 44100 gives 0.5 s.
                        double currentTime = (double)
                            (line.getFramePosition() - startFrame - loops * numSamples()) 
                                / renderer.samplingRate;
                        // Wrap time around if looping:
                        while (currentTime < 0)
                            currentTime += end - start;
                        listener.play_progress(currentTime, start, end);
                    }
                } else {
                    // Loop if requested:
                    cur = 0;
                    if (!smoothed)
                        smoothen();
                    // Notify listener:
                    if (loop && listener != null) 
                        listener.looping(start, end);
                    // The pass count is subtracted from the frame position when progress time is
                    // computed.
                    loops++;
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the line ends the job.
                e.printStackTrace();
                return false;
            }
            return cur < sound.length  || loop;
        }
    }
}
