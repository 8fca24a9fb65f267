package org.zennenor.upic.model;

import java.util.EventListener;

/**
 * Interface for classes that can listen to and/or record 
 * information about ongoing computation and playback.
 */
public interface AudioControlListener extends EventListener {
    
    /** Computation has started. */
    public static final int JOB_STARTED = 1;
    /** Computation has been completed. */
    public static final int JOB_COMPUTED = 2;
    /** Playback has started. */
    public static final int JOB_START_PLAY = 3;
    /** Playback has been paused. */
    public static final int JOB_PAUSED = 4;
    /** Playback has been resumed after a pause. */
    public static final int JOB_RESUMED = 5;
    /** Playback has ended. */
    public static final int JOB_ENDED = 6;
    /** Job has been cancelled or stopped. */
    public static final int JOB_STOPPED = 7;
    
    /**
     * type is one of the JOB_ constants. sourceJob and model can be null, as when stop() runs with
     * nothing playing.
     */
    void audioEvent(int type, JobListener sourceJob, ContextProvider model);
}
