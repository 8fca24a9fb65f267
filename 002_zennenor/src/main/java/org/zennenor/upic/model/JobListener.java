/*
 * Callback interface a job uses to report its life: start, precompute and compute progress,
 * completion, playback start, progress and looping, ending and stop.
 */
package org.zennenor.upic.model;

public interface JobListener {
    public void started();

    public void precomputed();

    public void precompute_progress(double duration, double time, double completion);

    // fperc is fraction%, tperc is time%
    public void compute_progress(double duration, double time, double fperc, double tperc);

    public void computed();

    public void start_playing(double start, double theEnd);

    public void play_progress(double dur, double ptime, double tperc);

    public void looping(double position, double end);

    public void ending();

    public void stopped();
}
