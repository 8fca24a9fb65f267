/*
 * Callbacks for one playback's stages: rendering start, precompute, render progress and
 * completion, then playing, progress, loops, ending and stop.
 */
package org.zennenor.upic.model;

public interface PlaybackListener
{

	void started();

	void precomputed();

	void compute_progress(double streaming, double startTime, double endTime, double amplitude);

	void computed();

	void start_playing(double start, double end);

	void play_progress(double progress, double start, double end);

	void looping(double start, double end);

	void ending();

	void stopped();

}
