/*
 * Callbacks for the stages of rendering and playback: start, precompute and compute progress,
 * playback start and progress, looping, ending and stopping, most with the start and end of the
 * range.
 */
package org.zennenor.upic.model;

public interface AudioEventListener {
	public void started();
	public void precomputed();
	public void precompute_progress(final double progress, final double startTime, final double endTime);
    public void compute_progress(final double time, final double startTime, final double endTime, final double speed);
    public void computed();
    public void start_playing(final double startTime, final double endTime);
    public void play_progress(final double progress, final double startTime, final double endTime);
    public void looping(final double startTime, final double endTime);
    public void ending();
    public void stopped();
}
