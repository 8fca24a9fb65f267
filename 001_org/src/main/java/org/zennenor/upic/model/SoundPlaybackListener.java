/*
 * Callbacks for the stages of playing a sound: start, precomputation, computation, playing,
 * looping, ending and stop. The progress calls report fraction complete, cost and seconds to
 * finish, and compute_progress also reports elapsed time.
 */
package org.zennenor.upic.model;

/// listener for playback process of a sound.
public interface SoundPlaybackListener {

	public void started();

	public void precomputed();

	public void precompute_progress(double complete, double cost, double secondsToFinish);

	public void compute_progress(double complete, double cost, double secondsToFinish, double elapsed); 
	public void computed();

	public void start_playing(double start, double cost);
	
	public void play_progress(double complete, double cost, double secondsToFinish);
	public void looping(double from, double to);

	public void ending();
	public void stopped();

}
