package org.zennenor.upic.model;

import java.util.ArrayList;

/**
 * Rendering form of a UPIC sound: its points, envelope, waveform and the
 * voices of its modulators, used to generate samples for playback.
 */
final class SoundVoice {

	/** Default times used when a sound has too few points. */
	private static double[] defaultTimes = new double[2];
	/** Default levels used when a sound has too few points. */
	private static double[] defaultLevels = new double[2];
	static {
		// The default is two points 0.001 apart, both at level 1. That gives a duration of 0.001
		// and a first segment for prepare.
		defaultTimes[1] = 0.001;
		defaultLevels[0] = defaultLevels[1] = 1.0;
	}

	/**
	 * This shared empty array lets the modulator loops run zero times without null checks.
	 */
	private static SoundVoice[] emptyVoices = new SoundVoice[0];

	double level;
	/** The time span between the first and the last point of this voice. */
	double duration;

	private Waveform waveform;
	private Envelope envelope;

	private SoundVoice[] primaryVoices = emptyVoices;
	private SoundVoice[] secondaryVoices = emptyVoices;

	private int segment;
	private double times[];
	private double levels[];

	private double gain;
	EnvelopeIterator cursor;

	private WaveformIterator generator;
	private double offset;
	private double slope;
	private double integral;

	/**
	 * Instantiates a SoundVoice by acquiring data corresponding to a {@link
	 * Sound} instance.
	 *
	 * @param sound The sound which should be prepared for rendering.
	 * @param destRt The context supplying envelope, waveform and modulators,
	 * or <code>null</code> to use the defaults.
	 */
	public SoundVoice(SimpleSound sound, ContextProvider destRt) {
		this(sound, destRt, new ArrayList());
	}

	/** path holds the sounds whose voices are being built, so a cycle of links stops there. */
	private SoundVoice(SimpleSound sound, ContextProvider destRt, ArrayList path) {

		if (destRt != null) {
			envelope = destRt.getEnvelope(sound.getEnvelope());
			if (envelope != null) {
				envelope.normalize();
				envelope.setLocked(true);
			}
			waveform = destRt.getWaveform(sound.getWaveform());
			if (waveform != null) {
				waveform.normalize();
				// The waveform is normalized before its RMS is read. Dividing by the RMS makes
				// waveforms of the same sound level comparable.
				level = sound.getLevel() / waveform.getRMS();
				waveform.setLocked(true);
			} else {
				// A context with no waveform for the sound gives the sine, as no context does.
				waveform = AdditiveSineWaveform.SINE;
				level = sound.getLevel();
			}
		} else {
			// Without a context the voice uses a sine waveform and the default envelope, and has
			// no modulators.
			waveform = AdditiveSineWaveform.SINE;
			envelope = Envelope.defaultEnvelope;
			level = sound.getLevel();
		}

		// acquire the points of the sound
		int count = sound.getPointCount();
		if (count > 1) {

			times = new double[count];
			levels = new double[count];
			TimeFunctionIterator iterator = sound.iterator();
			// Starting one unit before the sound's start lets a point exactly at the start pass
			// the strict comparison.
			double time = sound.getStart() - 1d;
			int index = 0;
			while (iterator.hasNext()) {
	
				// get the next point
				TimePoint point = iterator.next();
				// keep only points later than the last one taken
				if (point.time > time) {
					// Times stay strictly increasing, so the divisions by (_pos2 - _pos1) in
					// prepare and advanceTo never see a zero width.
					times[index] = point.time;
					levels[index] = point.frequency;
					time = point.time;
					index++;
				}
			}
			// trim the arrays if points were skipped
			if (index < count) {
				double[] timeTemp = new double[index];
				double[] freqTemp = new double[index];
				System.arraycopy(times, 0, timeTemp, 0, index);
				System.arraycopy(levels, 0, freqTemp, 0, index);
				times = timeTemp;
				levels = freqTemp;
				count = index;
			}
		}
		// too few points, use the default ones
		if (count <= 1) {
			// A single point keeps its level.
			double value = (count == 1) ? sound.getPoint(0).frequency : 1.0;
			useDefaultPoints();
			levels[0] = levels[1] = value;
		}

		// compute duration
		duration = (times[times.length - 1] - times[0]);

		// acquire modulators from the context
		if (destRt != null) {
			ArrayList links = destRt.getModulators(sound);
			if (links != null) attachModulators(sound, links, destRt, path);
		}

	}

	/**
	 * Use predefined points for this sound, should
	 * no valid points exist in the source sound data
	 */
	private void useDefaultPoints() {
		times = (double[]) defaultTimes.clone();
		levels = (double[]) defaultLevels.clone();
	}

	/**
	 * Create inner SoundVoice objects for a given set of modulator links;
	 * links of type 1 become primary voices, all others secondary voices.
	 */
	private void attachModulators(Sound notUsedNow, ArrayList links, ContextProvider provider, ArrayList path) {
		path.add(notUsedNow);
		ArrayList primaryLinks = new ArrayList();
		ArrayList secondaryLinks = new ArrayList();
		for (int i = 0; i < links.size(); i++) {
			Link link = (Link)links.get(i);
			// Type 1 links become primary voices, which scale the amplitude in envelopeAt. All
			// others become secondary voices, which add to the phase through modulatorSum.
			if (link.getType() == 1) primaryLinks.add(link);
			else secondaryLinks.add(link);
		}
		Sound m;
		ArrayList voices = new ArrayList();
		for (int i = 0; i < primaryLinks.size(); i++) {
			m = provider.getSound(((Link)primaryLinks.get(i)).getFrom());
			// A source whose voice is being built (the sound itself, or any sound of a cycle) is
			// skipped. Every other source is built into a new SoundVoice with the same provider,
			// which attaches its own modulators in turn.
			if (!path.contains(m)) {
				voices.add(new SoundVoice((SimpleSound)m, provider, path));
			}
		}
		if (voices.size() > 0) primaryVoices = (SoundVoice[])voices.toArray(new SoundVoice[voices.size()]);
		voices.clear();
		for (int i = 0; i < secondaryLinks.size(); i++) {
			m = provider.getSound(((Link)secondaryLinks.get(i)).getFrom());
			if (!path.contains(m)) {
				voices.add(new SoundVoice((SimpleSound)m, provider, path));
			}
		}
		path.remove(path.size() - 1);
		if (voices.size() > 0) {
			secondaryVoices = (SoundVoice[])voices.toArray(new SoundVoice[voices.size()]);
		}
	}

	/**
	 * Transforms the points, duration and level of this voice and of its
	 * modulators.
	 *
	 * @param offsetTransfo Offset added to all scaled times.
	 * @param timeScalingTransfo Factor applied to times and duration.
	 * @param pitchScalingTransfo Passed on to the modulators.
	 * @param volScalingTransfo Factor applied to the point levels.
	 * @param peakScalingTransfo Factor applied to the voice level.
	 */
	final void transform(
		double offsetTransfo,
		double timeScalingTransfo,
		double pitchScalingTransfo,
		double volScalingTransfo,
		double peakScalingTransfo
	) {
		// transform duration
		duration *= timeScalingTransfo;
		level *= peakScalingTransfo;
		// apply time scaling and offset
		for (int i = 0; i < times.length; i++) {
			// The time is scaled first, then offset. For example, t=2, scale 0.5, offset 10 gives
			// 11.
			times[i] *= timeScalingTransfo; times[i] += offsetTransfo;
		}
		// scale the point levels
		for (int i = 0; i < levels.length; i++) levels[i] *= volScalingTransfo;
		// recursive transformation of the modulators
		for (int i = 0; i < primaryVoices.length; i++) {
			// Modulators get the same parameters, so they stay aligned in time with this voice.
			primaryVoices[i].transform(
				offsetTransfo,
				timeScalingTransfo,
				pitchScalingTransfo,
				volScalingTransfo,
				peakScalingTransfo
			);
		}
		for (int i = 0; i < secondaryVoices.length; i++) {
			secondaryVoices[i].transform(
				offsetTransfo,
				timeScalingTransfo,
				pitchScalingTransfo,
				volScalingTransfo,
				peakScalingTransfo
			);
		}
	}

	/**
	 * Merges the points of another voice into the points of this one.
	 *
	 * @param volScalingTransfo Time scaling applied to this voice's points.
	 * @param peakScalingTransfo Value subtracted from each combined level.
	 */
	final void combine(SoundVoice destRt, double volScalingTransfo, double peakScalingTransfo) {

		// combine timedata
		double newTimes[] = new double[times.length + destRt.times.length];
		double newLevels[] = new double[levels.length + destRt.levels.length];

		// Both indices start at 1 because each interpolates over the segment [index-1, index].
		int fIndex1 = 1, fIndex2 = 1, tIndex = 0;
		// This voice's times are scaled and shifted so that they start at destRt's first time.
		double time = (times[0] * volScalingTransfo) + destRt.times[0];
		double endTime =
			(destRt.times[0] + (times[times.length - 1] * volScalingTransfo));
		double freq2 = destRt.levels[0];
		double freq1 = freq2;
		// The loop visits every breakpoint of both voices in time order, writing one merged point
		// per visit.
		while (time < endTime) {
			while ((fIndex2 < destRt.times.length) && destRt.times[fIndex2] <= time) {
				fIndex2++;
			}
			while ((fIndex1 < times.length) && ((times[fIndex1] * volScalingTransfo) + destRt.times[0] <= time)) fIndex1++;

			if (fIndex2 < destRt.times.length) {
				double pos =
					(time - destRt.times[fIndex2 - 1])
						/ (destRt.times[fIndex2] - destRt.times[fIndex2 - 1]);
				freq1 =
					destRt.levels[fIndex2 - 1]
						+ pos * (destRt.levels[fIndex2] - destRt.levels[fIndex2 - 1]);
			} else freq1 = destRt.levels[destRt.levels.length - 1];
			if (fIndex1 < times.length) {
				double pos =
					((time - destRt.times[0]) / volScalingTransfo - times[fIndex1 - 1])
						/ (times[fIndex1] - times[fIndex1 - 1]);
				freq2 =
					levels[fIndex1 - 1]
						+ pos * (levels[fIndex1] - levels[fIndex1 - 1]);
			} else freq2 = levels[levels.length - 1];
			// The merged level is the sum of both interpolated levels minus peakScalingTransfo.
			newLevels[tIndex] = freq1 + freq2 - peakScalingTransfo;
			newTimes[tIndex++] = time;
			if (fIndex2 < destRt.times.length) {
				if (fIndex1 < times.length) {
					// The next time is the earlier of the two upcoming breakpoints.
					time =
						Math.min(
							destRt.times[fIndex2],
							((times[fIndex1] * volScalingTransfo) + destRt.times[0]));
				} else time = Math.min(destRt.times[fIndex2], endTime);
			} else {
				if (fIndex1 < times.length) time =
					((times[fIndex1] * volScalingTransfo) + destRt.times[0]);
				else time = endTime;
			}
		}
		// If the loop stopped short of endTime, a closing point is added there.
		if (newTimes[tIndex - 1] < endTime) {
			newLevels[tIndex] =
				freq1 + levels[levels.length - 1] - peakScalingTransfo;
			newTimes[tIndex++] = endTime;
		}

		times = newTimes;
		levels = newLevels;
		// The arrays are trimmed to the points actually written.
		if (tIndex < times.length) {
			double timeTemp[] = new double[tIndex];
			double freqTemp[] = new double[tIndex];
			System.arraycopy(times, 0, timeTemp, 0, tIndex);
			System.arraycopy(levels, 0, freqTemp, 0, tIndex);
			times = timeTemp;
			levels = freqTemp;
		}

		// too few points, use the default ones
		if (times.length <= 1) useDefaultPoints();

		// reset duration
		duration = (times[times.length - 1] - times[0]);

		// combine the modulators
		for (int i = 0; i < primaryVoices.length; i++) {
			// Modulators are merged with the same voice and parameters.
			primaryVoices[i].combine(destRt, volScalingTransfo, peakScalingTransfo);
		}
		for (int i = 0; i < secondaryVoices.length; i++) {
			secondaryVoices[i].combine(destRt, volScalingTransfo, peakScalingTransfo);
		}
	}

	/**
	 * Creates the envelope cursor for the duration of this voice, or resets
	 * the existing one.
	 */
	final void resetCursor() {
		if (cursor == null) {
			if (envelope != null) {
				// The cursor is created once, for the duration at that moment. Later calls only
				// reset it, so a later transform does not change the envelope length.
				cursor = envelope.iterator(duration);
			} else {
				Envelope.defaultEnvelope.normalize();
				cursor = Envelope.defaultEnvelope.iterator(duration);
			}
		} else cursor.reset();
	}

	/**
	 * Prepares this voice and its modulators for sample generation from the
	 * first segment, dividing the level by the given denominator.
	 */
	final void prepare(double normalizeDenominator) {
		segment = 0;
		// A voice of zero or negative length returns here, before its generator, gain and
		// modulators are prepared.
		if (duration <= 0) return;
		if (generator == null) {
			if (waveform != null) {
				generator = waveform.iterator(this);
				generator.reset();
			}
		} else generator.reset();
		resetCursor();
		gain = level / normalizeDenominator;
		double _freq1 = levels[segment];
		double _pos1 = times[segment];
		double _freq2 = levels[segment + 1];
		double _pos2 = times[segment + 1];
		// Within a segment the frequency runs linearly from _freq1 to _freq2. slope is half that
		// rate and offset is the line's value at t=0, so slope*t² + offset*t is the phase whose
		// derivative is that frequency. Example: points (0,100) and (2,300) give slope 50 and
		// offset 100, and the derivative 100t+100 reaches 300 at t=2.
		slope = ((_freq2 - _freq1) / (_pos2 - _pos1)) / 2d;
		offset = (_freq1 * _pos2 - _freq2 * _pos1) / (_pos2 - _pos1);
		// This is the generator's phase offset for the first segment; it is 0 when the segment
		// starts at time 0.
		integral = (-_pos1 * (_freq1 * _pos2 - _freq2 * _pos1 + (_freq2 - _freq1) * _pos1 / 2d)) / (_pos2 - _pos1);
		generator.setOffset(integral);
		for (int i = 0; i < primaryVoices.length; i++) {
			primaryVoices[i].prepare(normalizeDenominator);
			// A primary voice's gain is its level relative to this voice's level, capped at 1. It
			// replaces the gain its own prepare computed.
			primaryVoices[i].gain =
				primaryVoices[i].level >= level ? 1d : (primaryVoices[i].level / level);
		}
		for (int i = 0; i < secondaryVoices.length; i++) {
			secondaryVoices[i].prepare(normalizeDenominator);
			// The secondary ratio is not capped.
			secondaryVoices[i].gain = secondaryVoices[i].level / level;
		}
	}

	/**
	 * Returns the computation cost of this voice's waveform and of its
	 * modulators.
	 */
	final double getWeight() {
		// VoiceMixer uses this recursive sum as the cost of rendering the voice.
		double result = waveform.computationFactor();
		for (int i = 0; i < primaryVoices.length; i++) {
			result += primaryVoices[i].getWeight();
		}
		for (int i = 0; i < secondaryVoices.length; i++) {
			result += secondaryVoices[i].getWeight();
		}
		return result;
	}

	/**
	 * Linear function of the current segment.
	 *
	 * @param time The time of the sample.
	 */
	private double linearEnvelope(double time) {
		// Multiplied by time in the generator, this gives slope*t² + offset*t, the running phase
		// of the current segment.
		return slope * time + offset;
	}

	/**
	 * Generate a sample from the waveform, the envelope and the modulators.
	 *
	 * @param time The time of the sample.
	 */
	final double sampleAt(double time) {
		return (gain * sampleGenerator(time) * envelopeAt(time));
	}

	/**
	 * Generate a sample with an extra phase value added to the modulation.
	 *
	 * @param time The time of the sample.
	 * @param phase The additional modulating value.
	 */
	final double generate(double time, double phase) {
		double amplitude = (gain * envelopeAt(time));
		double frequency = linearEnvelope(time);
		double modulation1 = phase + modulatorSum(time);
		return amplitude * generator.computeSample(frequency, time, modulation1);
	}

	/**
	 * Computes the waveform sample for the current segment, modulated by
	 * the secondary voices.
	 */
	private double sampleGenerator(double time) {
		return generator.computeSample(linearEnvelope(time), time, modulatorSum(time));
	}

	/**
	 * Return the envelope value at the given time, scaled by the primary
	 * voices.
	 *
	 * @param time The time of the sample.
	 */
	private double envelopeAt(double time) {
		// The envelope is read at the time relative to this voice's first point.
		double volume = (cursor.valueAt(time - times[0]));
		double perturb = 1d;
		for (int i = 0; i < primaryVoices.length; i++) {
			SoundVoice destRt = primaryVoices[i];
			// With a sample s in [-1, 1], each factor lies between 1 - gain*envelope and 1. For
			// example, gain 1, envelope 1 and s = -1 give 0.
			perturb *=
			 1d
				- (destRt.gain
					* destRt.envelopeAt(time)
					* (1 - destRt.sampleGenerator(time))
					/ 2d);
		}
		return volume * perturb;
	}

	/**
	 * Return the sum of the samples of the secondary voices.
	 *
	 * @param time The time of the sample.
	 */
	private double modulatorSum(double time) {
		double signal = 0d;
		for (int i = 0; i < secondaryVoices.length; i++) {
			signal += secondaryVoices[i].sampleAt(time);
		}
		return signal;
	}

	/**
	 * Returns the next time given by the envelope cursor, converted between
	 * absolute time and time relative to the start of this voice.
	 */
	final double absoluteTime(double desired) {
		// The desired time is converted to the cursor's relative time and the result is converted
		// back.
		double time = cursor.nextTime(desired - times[0]);
		return ((time + times[0]));
	}

	/**
	 * Moves to the segment containing the given time, carrying the phase
	 * offset along, and does the same for the modulators.
	 */
	final void advanceTo(double time) {
		// The loop stops at the last segment, so segment + 1 always indexes a valid point.
		while (segment+2 < times.length && times[segment + 1] < time) {
			double _freq1, _pos1, _freq2, _pos2, _slope, _offset;
			segment++;
			_freq1 = levels[segment];
			_pos1 = times[segment];
			_freq2 = levels[segment + 1];
			_pos2 = times[segment + 1];
			_slope = ((_freq2 - _freq1) / (_pos2 - _pos1)) / 2d;
			_offset = (_freq1 * _pos2 - _freq2 * _pos1) / (_pos2 - _pos1);
			// This keeps the phase continuous at _pos1. Old and new slope*t² + offset*t + integral
			// are equal there.
			integral += ((slope - _slope) * _pos1 + offset - _offset) * _pos1;
			generator.setOffset(integral);
			slope = _slope;
			offset = _offset;
		}
		for (int i = 0; i < primaryVoices.length; i++) {
			primaryVoices[i].advanceTo(time);
		}
		for (int i = 0; i < secondaryVoices.length; i++) {
			secondaryVoices[i].advanceTo(time);
		}
	}

	/**
	 * Retrieve the start time for this sound.
	 */
	 final double startTime() {
		return times[0];
	}

	/**
	 * Retrieve the end time for this sound.
	 */
	 final double endTime() {
		return times[times.length - 1];
	}

	/**
	 * Indicates whether this sound begins before the given one.
	 */
	final boolean startsBefore(SoundVoice destRt) {
		return times[0] < destRt.times[0];
	}

	/**
	 * Unlocks envelope and waveform for all sounds in this
	 * hierarchy.
	 */
	final void unlock() {
		if (waveform != null) waveform.setLocked(false);
		if (envelope != null) envelope.setLocked(false);
		for (int i = 0; i < this.primaryVoices.length; i++)
			primaryVoices[i].unlock();
		for (int i = 0; i < secondaryVoices.length; i++)
			secondaryVoices[i].unlock();
	}

}
