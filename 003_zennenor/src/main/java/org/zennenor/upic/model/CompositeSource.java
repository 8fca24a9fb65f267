package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sums the oscillators of a composite waveform.
 */
final class CompositeSource extends WaveformIterator {
	
    private double startTime;
    private double endTime;
    private final CompositeWaveform waveform;
    
    /**
     * The ordered list of sound oscillators corresponding to the sound.
     */
	private Oscillator oscillators[];
	
	/**
	 * Schedules the active oscillators.
	 */
	OscillatorScheduler scheduler;
	
	CompositeSource(final CompositeWaveform waveform, final Oscillator range) {
		this.waveform = waveform;
		// A null range plays the whole waveform, from 0 to its duration.
		if (range == null) {
			this.startTime = 0;
			this.endTime = waveform.getDuration();
		} else {
			this.startTime = range.rangeStart();
			this.endTime = range.rangeEnd();
		}

		// make the oscillators list from the waveform
		final List oscillatorsList = new ArrayList();
		for (int sound = 0; sound < waveform.getSoundCount(); sound++) {
			waveform.getSound(sound).makeOscillators(oscillatorsList, waveform);
		}
		oscillators = (Oscillator[]) 
			oscillatorsList.toArray(new Oscillator[oscillatorsList.size()]);
		// OscillatorOrder puts the earliest start first.
		Arrays.sort(oscillators, new OscillatorOrder(this, waveform));
		
        if (range != null) {
        	// Fit the oscillators to the given range
    		for (int s = 0; s < oscillators.length; s++) {
        		// Scaled by range length over waveform length, e.g. a 2 s range over a 4 s
        		// waveform gives 0.5.
        		oscillators[s].applyRange(range, range.duration / waveform.getDuration(), waveform.getDefaultPitch());
    		}
        }
		// A negative normalization means it has not been computed yet.
		if (waveform.normalization < 0.0) {
			// computed lazily
			waveform.computeNormalization();
		}
	}
	
	/**
	 * (Re)start the playback at the start time.
	 */
	public final void restart() {
		// The scheduler is built once. Oscillators are reconfigured and the scheduler re-seeked on
		// every restart.
		if (scheduler == null) {
			// lazily allocate the scheduler
			scheduler =
				new OscillatorScheduler(oscillators, 0.001, startTime, endTime);
		}
		// Configure each oscillator with the waveform's parameters
		for (int oscillator = 0; oscillator < oscillators.length; oscillator++) {
			oscillators[oscillator].configure(waveform.parameters);
		}
		scheduler.seek(this.startTime);
	}

	/**
	 * No phase of its own; each oscillator is advanced in sample().
	 */
	public final void updatePhase(final double time) {}
	
	/**
	 * restart() must run first so scheduler is set. The result is the unscaled sum of active
	 * oscillators.
	 */
	public final double sample(final double frequency, final double time, final double e) {
		double sample = 0;
		final OscillatorScheduler scheduler = this.scheduler;
		// remove all oscillators that have ended
		scheduler.currentTime = time;
		scheduler.removeExpired();
		// activate all oscillators that have started
		scheduler.activateOscillators();
		// The cursor is reset so nextActive walks the active set from the start.
		scheduler.activeCursor = 0;
		Oscillator oscillator = null;
		while ((oscillator = scheduler.nextActive()) != null) {
			oscillator.advance(time);
			sample += oscillator.sampleAt(time, e);
		}
		return sample;
	}
}
