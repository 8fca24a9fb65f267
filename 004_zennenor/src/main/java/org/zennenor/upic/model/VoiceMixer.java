package org.zennenor.upic.model;

/**
 * Steps through a set of {@link SoundVoice}s ordered by start time, keeping
 * track of the voices active at the current time, and measures cost and
 * peak level of the piece.
 */
final class VoiceMixer {

	SoundVoice[] voices;
	double step;
	double time;
	double start;
	double end;
	double loudness;
	double peakLevel;
	double peakTime;
	double energy;
	double load;
	volatile boolean stopped;
	private int nextIndex;
	private int[] activeIndices;
	private int activeCount = 0;
	int activeCursor;

	VoiceMixer(SoundVoice[] voices, double step, double start, double end) {
		this.step = step;
		this.voices = voices;
		// One slot per voice is enough, because each index is added at most once between seeks.
		activeIndices = new int[voices.length];
		this.end = end;
		this.start = start;
		// Voices must be ordered by start time, because activateVoices stops at the first voice
		// that has not started.
		seek(start);
	}

	/**
	 * Seek to the given point in time and rebuild the set of active voices
	 * from the start; the active voices are then retrieved by calling
	 * {@link #nextActiveVoice()} until it returns <code>null</code>.
	 */
	final void seek(double time) {
		// The set is rebuilt from the first voice. Pruning after activation drops voices that
		// ended before this time.
		this.nextIndex = activeCount = 0;
		this.time = time;
		activateVoices();
		pruneFinished();
		activeCursor = 0;
	}

	/**
	 * Advance the point in time by one {@link #step} and update the set of
	 * active voices.
	 */
	final void advance() {
		this.time += step;
		pruneFinished();
		activateVoices();
		activeCursor = 0;
	}

	final void activateVoices() {
		while (nextIndex < voices.length
			&& voices[nextIndex].startTime() <= time) {
			activeIndices[activeCount++] = nextIndex++;
		}
	}

	final void pruneFinished() {
		for (int i = 0; i < activeCount;) {
			if (voices[activeIndices[i]].endTime() < time) {
				// This is a swap-remove, so the order of active voices is not kept. i stays put so
				// the moved entry is checked.
				activeIndices[i] = activeIndices[--activeCount];
			} else i++;
		}
	}

	final SoundVoice nextActiveVoice() {
		return (activeCursor >= activeCount)
			? null
			: voices[activeIndices[activeCursor++]];
	}

	/**
	 * Measures the computation cost and the peak level of the voices, then
	 * samples the voices around the peak time and divides the peak level by
	 * <code>incr</code>.  Returns early when {@link #stopped} is set.
	 *
	 * @param time The initial value for the maximum of {@link #loudness}.
	 * @param incr The divisor applied to the peak level.
	 */
	public final void render(
			double time,
			double incr) {

		double nval;
		double level;

		// determine the peak level for this piece of music
		seek(start);
		peakLevel = 0d;
		peakTime = start;
		energy = 0d;
		loudness = time;
		double lastTime = start - step;
		double perfSecond = AudioRenderer.calibration;
		// The calibration is scaled to cost per second of piece time at this step.
		perfSecond *= 44100d / step;
		for (int i = 0; i < voices.length; i++) voices[i].resetCursor();
		while (this.time <= end) {

			// process all active sounds for this time
			level = 0d; double weight = 0d;
			SoundVoice sound;
			while ((sound = nextActiveVoice()) != null) {
				weight += sound.getWeight();
				level += sound.level *
					sound.cursor.valueAt(this.time - sound.startTime());
			}
			// Energy accumulates cost times elapsed time. loudness is that energy in perfSecond
			// units minus the elapsed piece time. Its maximum is kept in the parameter time and
			// stored in loudness afterwards.
			energy += weight * (this.time - lastTime);
			loudness = (energy / perfSecond) - (this.time - start);
			if (level > peakLevel) { peakLevel = level; peakTime = this.time; }

			// keep the maximum loudness
			if (loudness > time) time = loudness;
			lastTime = this.time;
	
			// advance to the nearest future upcoming point
			nval = end;
			for (int i = 0; i < activeCount; i++) {
				sound = voices[activeIndices[i]];
				double t = sound.absoluteTime(this.time);
				// A voice's cursor time is also taken when the voice ends before the current
				// candidate.
				if (t < nval || sound.endTime() < nval) nval = t;
			}
			double val = end;
			if (nextIndex < voices.length) val = voices[nextIndex].startTime();
			// The clock jumps to the next envelope point or voice start, but always moves at least
			// one step, so the loop ends.
			this.time = Math.max(this.time + step, Math.min(nval, val));
	
			// prepare for the next phase on the next iteration...
			pruneFinished();
			activateVoices();
			activeCursor = 0;
			if (stopped) return;
		}

		// sample all sounds around the peak time
		double min = 1d, max = -1d;
		loudness = time;
		// Samples are taken within 0.3 on each side of peakTime, clamped to start.
		// prepare(peakLevel) sets each gain to level/peakLevel.
		seek(Math.max(start, peakTime - 0.3));
		for (int i = 0; i < voices.length; i++) voices[i].prepare(peakLevel);
		while (this.time <= Math.min(end, peakTime + 0.3)) {

			// process all active sounds for this time
			level = 0d;
			SoundVoice sound;
			while ((sound = nextActiveVoice()) != null) {
				sound.advanceTo(this.time);
				level += sound.sampleAt(this.time);
			}

			if (level > max) max = level;	// max amplitude
			if (level < min) min = level;	// min amplitude

			// advance to the nearest future upcoming point
			advance();
			if (stopped) return;

		}

		// scale the peak level
		if ((level = Math.max(Math.abs(min), Math.abs(max))) > 0d) {
			if (level < 0d) { peakLevel = peakLevel * level * 2d; return; }
		}
		// The peak level is finally divided by incr.
		peakLevel /= incr;

	}

}
