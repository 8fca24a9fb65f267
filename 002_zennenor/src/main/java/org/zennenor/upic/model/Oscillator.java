/*
 * Builds a playable oscillator from a sound's time and frequency breakpoints, a waveform and an
 * envelope from the provider, and linked sounds that become amplitude and frequency modulator
 * oscillators. It then computes the oscillator's output one time at a time. The constructor
 * normalizes and locks the waveform and envelope, and release unlocks them across the whole
 * modulator tree. rescale and combine reshape the breakpoint curve. reset has to run before value,
 * and incrTo then has to be called with rising times, so that the current segment and the running
 * phase follow the curve. Each operation recurses into both modulator arrays.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;

/**
* Internal class
*/
public final class Oscillator {

	/**
	 * Breakpoint times, strictly rising, with the frequency at each one; once construction ends
	 * there are at least two entries.
	 */
	double[] times, freqs;
	double duration;
	Waveform waveform;
	final Envelope envelope;
	/**
	 * level is the sound's level divided by the waveform RMS. reset sets adjustedLevel relative to
	 * full volume for a carrier, or relative to the carrier's level for a modulator.
	 */
	double level, adjustedLevel;

	Oscillator[] amodulators, fmodulators;
	/**
	 * A shared empty array, so the loops over modulators need no null checks.
	 */
	static final Oscillator[] nullmods = new Oscillator[0];


	int soundIt; 				//index of current segment
	Envelope.EnvIterator envIt;
	Waveform.Iterator wavIt;


	public Oscillator(SimpleSound sound, ContextProvider provider) {
		this(sound, provider, new ArrayList());
	}

	/** path holds the sounds whose oscillators are being built, so a cycle of links stops there. */
	private Oscillator(SimpleSound sound, ContextProvider provider, ArrayList path) {
		amodulators = fmodulators = nullmods;
		if(provider==null) {
			waveform = AdditiveSineWaveform.defaultSine;
			envelope = Envelope.defaultEnvelope;
			level = sound.getLevel();
		} else {
			if((envelope = provider.getEnvelope( sound.getEnvelope() )) != null) {
				envelope.normalize();
				envelope.lock(true);
			}

			waveform = provider.getWaveform( sound.getWaveform() );
			if(waveform!=null) {
				waveform.normalize();
				// Dividing by the RMS of the normalized waveform gives waveforms of any shape the
				// same RMS for the same sound level.
				this.level = sound.getLevel() / waveform.getRMS();
				waveform.lock(true);
			} else {
				this.level = sound.getLevel();
			}
		}
		int k, m = sound.getPointCount();
		if( m > 1 ) {
			times = new double[m];
			freqs = new double[m];
			TimeFunction.Iterator it = sound.iterator();
			// A point is kept only if it is later than the last kept one, starting one time unit
			// before the sound's start. Duplicate or backward times are dropped, and the arrays
			// are trimmed to the kept count below.
			double last_t = sound.getStart() - 1.0;

			for(k = 0; it.hasNext(); ) {
				TimePoint point = it.next();
				if( point.time > last_t ) {
					times[k] = point.time;
					freqs[k] = point.value;
					last_t = point.time;
					k++;
				}
			}

			if(k < m) {
				double[] newtimes = new double[k];
				double[] newfreqs = new double[k];
				System.arraycopy(times, 0, newtimes, 0, k);
				System.arraycopy(freqs, 0, newfreqs, 0, k);
				times = newtimes;
				freqs = newfreqs;
				m = k;
			}

		}
		// With fewer than two usable points there is no segment to play, so the two-point curve
		// from nulltimes and nullfreqs is used instead.
		if(m<=1)
			nullify();

		duration = times[times.length-1] - times[0];

		if(provider!=null) {
			ArrayList links = provider.getModulators(sound);
			if(links!=null)
				initModulators(sound, links, provider, path);
		}
	}

	static final double[] nulltimes = new double[2],
	 nullfreqs = new double[2];
	static {
		nulltimes[1] = 0.001;
		nullfreqs[0] = nullfreqs[1] = 1.0;
	}

	/**
	 * The arrays are cloned because rescale and combine write into times and freqs, and must not
	 * change the shared static arrays.
	 */
	final void nullify() {
		times = nulltimes.clone();
		freqs = nullfreqs.clone();
	}

	final void initModulators(Sound sound, ArrayList links, ContextProvider provider, ArrayList path) {
		//pre-split the links by type
		ArrayList al = new ArrayList(), fl = new ArrayList();
		for(int i=0; i < links.size(); i++) {
			Link link = (Link) links.get(i);
			if(link.getType()==1)
				al.add(link);
			else
				fl.add(link);
		}

		// The sound stays on path only while its own modulators are built, so path holds just the
		// chain now under construction. A sound reached through two separate branches is still
		// built once per branch.
		path.add(sound);
		ArrayList tmp = new ArrayList();
		for(int i=0; i < al.size(); i++) {
			Sound source = provider.getSound( ((Link)al.get(i)).getFrom() );
			// A link from a sound whose oscillator is being built (itself, or any sound of a
			// cycle) is skipped, since building it would construct the same oscillators without end.
			if(!path.contains(source))
				tmp.add( new Oscillator((SimpleSound)source, provider, path) );
		}
		if(tmp.size() > 0) {
			amodulators = (Oscillator[])tmp.toArray(new Oscillator[tmp.size()]);
		}
		tmp.clear();
		for(int i=0; i < fl.size(); i++) {
			Sound source = provider.getSound( ((Link)fl.get(i)).getFrom() );
			if(!path.contains(source))
				tmp.add( new Oscillator((SimpleSound)source, provider, path) );
		}
		if(tmp.size() > 0) {
			fmodulators = (Oscillator[])tmp.toArray(new Oscillator[tmp.size()]);
		}
		path.remove(path.size() - 1);
	}

	/**
	 * Maps each time t to dur_factor*t + time_offset and multiplies each frequency by freq_factor.
	 * For example, times {0,1} with factor 2 and offset 5 become {5,7}, and duration goes from 1
	 * to 2.
	 */
	final void rescale(double time_offset, double dur_factor,
		double freq_offset, double freq_factor, double levfactor)
	{
		duration *= dur_factor;
		this.level *= levfactor;
		for(int i=0; i<times.length; i++) {
			times[i] = dur_factor * times[i] + time_offset;
		}
		for(int i=0; i<freqs.length; i++) {
			freqs[i] = freq_factor* freqs[i];
		}
		for(int i=0; i < amodulators.length; i++)
			amodulators[i].rescale(time_offset, dur_factor,
				freq_offset, freq_factor, levfactor);
		for(int i=0; i < fmodulators.length; i++)
			fmodulators[i].rescale(time_offset, dur_factor,
				freq_offset, freq_factor, levfactor);
	}

	/**
	 * This curve is stretched by dur_factor and moved to start at other's start. Each breakpoint
	 * of either curve within that span then gets the sum of both linearly interpolated frequencies
	 * minus freq_offset. Example: this {0:100, 1:200}, factor 2, other {10:50, 11:60, 13:60},
	 * offset 50. That gives 10 → 50+100−50 = 100 and 11 → 60+150−50 = 160, and the final point at
	 * 12 → 60+200−50 = 210.
	 */
	final void combine(Oscillator other, double dur_factor, double freq_offset)
	{
		int i = 1, k = 1, m = 0;
		double[] newtimes = new double[times.length + other.times.length];
		double[] newfreqs = new double[freqs.length + other.freqs.length];
		double t = times[0]*dur_factor + other.getStart();
		double finish = other.getStart() +
			times[times.length-1] * dur_factor;
		double fa = other.freqs[0], fb = freqs[0];
		for(;t < finish;) {
			while(k<other.times.length && other.times[k] <= t)
				k++;
			while(i<times.length && times[i]*dur_factor + other.getStart() <= t)
				i++;

			if(k < other.times.length) {
				double tmperp = (t-other.times[k-1])/(other.times[k]-other.times[k-1]);
				fa = (1.0 - tmperp) * other.freqs[k-1] + tmperp * other.freqs[k];
			} else
				fa = other.freqs[other.freqs.length-1];

			if(i < times.length) {
				double tmperp = (
					(t - other.getStart()) / dur_factor - times[i-1])
					/ (times[i]-times[i-1]);
				fb = (1.0 - tmperp) * freqs[i-1] + tmperp * freqs[i];

			} else
				fb = freqs[freqs.length-1];

			newfreqs[m] = fa + fb - freq_offset;
			newtimes[m] = t;

			m++;
			if(k < other.times.length) {
				if(i < times.length)
					t = Math.min(other.times[k],
						times[i]*dur_factor + other.getStart());
				else
					t = Math.min(other.times[k], finish);
			} else
				if(i < times.length)
					t = times[i]*dur_factor + other.getStart();
				else
					t = finish;
		}

		// If the loop stopped before finish, a point is added there. Its frequency uses the other
		// curve's value from the last loop step.
		if(newtimes[m-1] < finish) {
			newfreqs[m] = fa + freqs[freqs.length-1] - freq_offset;
			newtimes[m] = finish;
			m++;
		}

		times = newtimes;
		freqs = newfreqs;

		if(m < times.length) {
			double[] newtimes2 = new double[m];
			double[] newfreqs2 = new double[m];
			System.arraycopy(times, 0, newtimes2, 0, m);
			System.arraycopy(freqs, 0, newfreqs2, 0, m);
			times = newtimes2;
			freqs = newfreqs2;
		}

		if(times.length <= 1)
			nullify();

		duration = times[times.length-1] - times[0];

		for(i=0; i<amodulators.length; i++)
			amodulators[i].combine(other, dur_factor, freq_offset);
		for(i=0; i<fmodulators.length; i++)
			fmodulators[i].combine(other, dur_factor, freq_offset);
	}

	//<Execution Part>

	double slope, orig, phase;

	final void initEnvelope() {
		if(envIt==null) {
			if(envelope!=null)
				envIt = envelope.iterator(duration);
		} else {
			envIt.reset();
		}
	}

	/**
	 * Rewinds to the first segment, creates or resets the waveform and envelope iterators, and
	 * sets up the segment's frequency line and phase. Modulators are reset after that, and their
	 * levels are then made relative to this oscillator.
	 */
	public final void reset(double full_volume) {
		//initialize iterator
		soundIt = 0;

		// With a zero-length curve the iterators and modulators are left as they were.
		if(duration<=0.0) return;

		if(wavIt==null) {
			if(waveform!=null) {
				wavIt = waveform.iterator(Oscillator.this);
				wavIt.reset();
			}
		} else
			wavIt.reset();

		initEnvelope();


		adjustedLevel = level / full_volume;

		double f0 = freqs[soundIt], t0 = times[soundIt],
			f1 = freqs[soundIt+1], t1 = times[soundIt+1];
		// On a segment the frequency is linear, and curF(t)*t gives its integral: slope is half
		// the frequency slope. For example, f0=100 at t0=0 and f1=200 at t1=1 give slope 50 and
		// orig 100. curF(0.5)*0.5 = 62.5, which is the area under 100+100t from 0 to 0.5.
		slope = (f1-f0)/(t1-t0) / 2.0;
		orig = (f0*t1-f1*t0)/(t1-t0);

		//phase init
		phase = -t0 * (f0*t1-f1*t0+(f1-f0)*t0/2.0)/(t1-t0);
		if(wavIt!=null)
			wavIt.phase(phase);

		for(int i=0; i<amodulators.length; i++) {
			amodulators[i].reset( full_volume );
			// An amplitude modulator's depth is capped at 1, while a frequency modulator's ratio
			// to this level is not capped.
			amodulators[i].adjustedLevel = amodulators[i].level >= level ?
				1.0 : amodulators[i].level / level;
		}

		for(int i=0; i<fmodulators.length; i++) {
			fmodulators[i].reset( full_volume );
			fmodulators[i].adjustedLevel = fmodulators[i].level / level;
		}
	}

	public final double computationFactor() {
		double factor = waveform!=null ? waveform.computationFactor() : 0.0;
		for(int i=0; i<amodulators.length; i++)
			factor += amodulators[i].computationFactor();
		for(int i=0; i<fmodulators.length; i++)
			factor += fmodulators[i].computationFactor();
		return factor;
	}

	final double curF(double t) {
		return slope * t + orig;
	}

	//XXX: Express value() and valueFM() as functions of the other 3 functions
	public final double value(double t) {
		return adjustedLevel * waveformValue(t) * envelopeValue(t);
	}

	final double valueFM(double t, double extraphase) {
		return adjustedLevel *
			envelopeValue(t) *
			waveformValue(curF(t), t, extraphase);
	}

	final double waveformValue(double t) {
		return wavIt.value(curF(t), t, fmod(t));
	}

	final double waveformValue(double f, double t, double extraphase) {
		return wavIt.value(f, t, extraphase + fmod(t));
	}

	final double envelopeValue(double t) {
		return envIt.value(t - getStart()) * amod(t);
	}

	final double fmod(double t) {
		double ret = 0.0;
		// The summed output of the frequency modulators is added to the waveform phase, not to the
		// frequency.
		for(int i=0; i<fmodulators.length; i++)
			ret += fmodulators[i].value(t);
		return ret;
	}

	final double amodValue(double t) {
		// With depth d = adjustedLevel*envelope and waveform w in [−1,1], the result is 1 −
		// d(1−w)/2. For d=1 it runs from 0 at w=−1 to 1 at w=1, and for d=0 it is 1.
		return 1.0 - adjustedLevel * envelopeValue(t)*(1.0-waveformValue(t))/2.0;
	}

	final double amod(double t) {
		double ret = 1.0;
		for(int i=0; i<amodulators.length; i++)
			ret *= amodulators[i].amodValue(t);
		return ret;
	}


	//FIXME: Should I assume tail-less envelopes for FM/AM?
	public final double nextTime(double t) {
		// Converts to envelope-local time by subtracting the start, then converts the envelope's
		// answer back to absolute time.
		return envIt.nextTime( t - getStart() ) + getStart();
	}

	public final void incrTo(double t) {
		// Moves forward while the next breakpoint is before t, but never past the last segment, so
		// soundIt+1 stays a valid index.
		while( (soundIt+2 < times.length) && (times[soundIt+1] < t) ) {
			soundIt++;

			double f0 = freqs[soundIt], t0 = times[soundIt],
				f1 = freqs[soundIt+1], t1 = times[soundIt+1];
			double slope2 = (f1-f0)/(t1-t0) / 2.0;
			double orig2 = (f0*t1-f1*t0)/(t1-t0);
			// Chooses the new phase so that curF(t0)*t0 + phase has the same value at t0 under the
			// old and new lines. The waveform phase therefore does not jump at the breakpoint.
			phase += ((slope - slope2)*t0 + orig - orig2) * t0;
			wavIt.phase(phase);
			slope = slope2;
			orig = orig2;
		}

		for(int i=0; i<amodulators.length; i++)
			amodulators[i].incrTo(t);
		for(int i=0; i<fmodulators.length; i++)
			fmodulators[i].incrTo(t);
	}

	public final double getStart() {
		return times[0];
	}

	public final double getEnd() {
		return times[times.length - 1];
	}

	public final boolean startsBefore(Oscillator other) {
		return getStart() < other.getStart();
	}

	/**
	 * Undoes the locks taken in the constructor, for this oscillator and all of its modulators.
	 */
	public final void release() {
		if(waveform!=null)
			waveform.lock(false);
		if(envelope!=null)
			envelope.lock(false);
		for(int i=0; i<amodulators.length; i++)
			amodulators[i].release();
		for(int i=0; i<fmodulators.length; i++)
			fmodulators[i].release();
	}
}
