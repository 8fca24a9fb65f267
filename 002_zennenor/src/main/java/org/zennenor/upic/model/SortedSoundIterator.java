package org.zennenor.upic.model;

import org.zennenor.util.Context;

/**
 * Organizes a list of sounds so that they can be easily called in temporal order-- as in,
  by calling next the sounds which begin after the current point are not examined.
 */
final class SortedSoundIterator
{
	/**
	 * Must be sorted by start time: addNewSounds stops at the first sound that starts later than
	 * curtime.
	 */
	Oscillator[] sounds;
	double incr, curtime;
	double start, end; // start and end of current segment
	double delay; // amount of delay to tolerate due to renderer speed
	// maximum level at current settings; ignoring this parameter would
	// mean computing the max level, modifying the modulation; recomputing
	// the max level (and so on)
	double maxLevel, maxLevelT;
	double avgCompFactor;
	volatile boolean interrupted;
	int curStart; // index of sounds[] where next sound starts
	int[] activeSounds;
	int numActive = 0; // number of sounds overlapping curtime
	int current;


	SortedSoundIterator(Oscillator[] sounds, double incr, double start, double end)
	{
		this.incr = incr;
		this.sounds = sounds;
		// Each sound is added at most once per reset because curStart only advances, so this size
		// always suffices.
		this.activeSounds = new int[sounds.length];
		this.end = end;
		this.start = start;
		reset(start);
	}

	void reset(double t)
	{
		numActive = 0;
		curStart = 0;
		curtime = t;
		// Adding before removing drops sounds that already ended before t.
		addNewSounds();
		removeOldSounds();
		current = 0;
	}

	final void incrtime()
	{
		curtime += incr;
		removeOldSounds();
		addNewSounds();
		current = 0;
	}
	
	final void incrTo(double t)
	{
		curtime = t;
		removeOldSounds();
		addNewSounds();
		current = 0;
	}
	
	final void incrNextChange()
	{
		double newtime = end;
		for (int i = 0; i < numActive; i++)
		{
			Oscillator o = sounds[activeSounds[i]];
			double t = o.nextTime(curtime);
			if (t < newtime)
				newtime = t;
		}
		double next = this.end;
		if (curStart < sounds.length)
			next = sounds[curStart].getStart();
		// Jumps to the next envelope change or sound start, but always at least one step forward.
		curtime = Math.max(curtime + incr, Math.min(newtime, next));

		removeOldSounds();
		addNewSounds();
		current = 0;
	}

	final void addNewSounds()
	{
		while (curStart < sounds.length && sounds[curStart].getStart() <= curtime)
		{
			activeSounds[numActive++] = curStart;
			curStart++;
		}
	}

	final void removeOldSounds()
	{
		for (int i = 0; i < numActive;)
		{
			if (sounds[activeSounds[i]].getEnd() < curtime)
			{
				// Swap-remove: order is not kept, and i stays put so the moved entry is checked
				// too. A sound ending exactly at curtime stays active.
				activeSounds[i] = activeSounds[--numActive];
			}
			else
				i++;
		}
	}

	final Oscillator next()
	{
		if (current >= numActive)
			return null;
		Oscillator r = sounds[activeSounds[current]];
		current++;
		return r;
	}
	double getSPS()
	{
		double sps = PieceRenderer.SOUNDS_IN_REALTIME;
		if (sps > 1.0)
		{
			double max = ((Double)
					Context.get().getPref("renderingMaxRealTimeOscillators", 10000.0)).doubleValue();
			if (sps > max)
				sps = max;
		}
		// Converts real-time capacity to oscillators per step. At 22050 Hz the step is 1/22050 s,
		// so the result is twice sps.
		return sps * incr * 44100.0;
	}

	// precompute maxLevel using a *much* faster algorithm
	public void precompute_approximate(double origDelay, double maxGain)
	{
		reset(start);

		maxLevel = 0;
		maxLevelT = start;
		avgCompFactor = 0;
		delay = origDelay;

		double lastc = start - incr, sps = getSPS();

		for (int i = 0; i < sounds.length; i++)
			sounds[i].initEnvelope();
		while (curtime <= end)
		{
			double levelAtCurtime = 0;
			double c = 0;
			Oscillator os = null;

			while ((os = next()) != null)
			{
				c += os.computationFactor();
				levelAtCurtime += os.level * os.envIt.value(curtime - os.getStart());
			}
			avgCompFactor += c * (curtime - lastc);
			// Delay is the work done so far divided by capacity, minus the time covered; origDelay
			// keeps the largest value seen.
			delay = avgCompFactor / sps - (curtime - start);
			if (levelAtCurtime > maxLevel)
			{
				maxLevel = levelAtCurtime;
				maxLevelT = curtime;
			}
			if (delay > origDelay)
				origDelay = delay;
			lastc = curtime;
			incrNextChange();
			if (interrupted)
				return;
		}
		// at this point, maxLevel is somewhere around the right value, at maxLevelT.
		// but let's be a bit more accurate now by computing a little sample around it.

		// reset delay so delay doesn't accumulate -- keep the largest delay seen.

		delay = origDelay;

		double maxT = -1.0, minT = 1.0;
		// Renders actual samples within 0.3 s of the estimated peak.
		reset(Math.max(start, maxLevelT - 0.3));

		for (int i=0;i<sounds.length;i++)
			sounds[i].reset(maxLevel);

		while(curtime <= Math.min(end, maxLevelT + 0.3))
		{
			double sampleVal = 0.0;
			Oscillator os = null;

			while ((os = next()) != null)
			{
				os.incrTo(curtime);
				sampleVal += os.value(curtime);
			}
			if (sampleVal > maxT)
				maxT  = sampleVal;
			if (sampleVal < minT)
				minT = sampleVal;
			incrtime();
			if (interrupted)
				return;
		}
		double maxDeviation = Math.max(Math.abs(minT), Math.abs(maxT));
		if (maxDeviation > 0.0 && maxDeviation < 0.0)
		{
			maxLevel = maxLevel * (2 * maxDeviation);
		}
		else
		{
			// leave headroom according to the maximum gain
			maxLevel = maxLevel / maxGain;
		}
	}


	public void precompute_precise(double origDelay, JobListener jl)
	{
		reset(start);
		
		int len = (int) (44100.0 * (end-start));
		delay = origDelay;
		double sps = getSPS();

		double maxT = 0.0, minT = 0.0, rawLevel;
		avgCompFactor = 0;
		// A level of 1.0 leaves the raw values unscaled while the peak is measured.
		for (int i=0;i<sounds.length;i++)
			sounds[i].reset(1.0);

		for (int i=0;i<len;i++)
		{
			rawLevel = 0;
			double c = 0;
			Oscillator os = null;

			while ((os = next()) != null)
			{
				os.incrTo(curtime);
				rawLevel += os.value(curtime);
				c += os.computationFactor();
			}

			avgCompFactor += c * incr;
			delay = avgCompFactor / sps - (curtime - start);
			if (delay > origDelay)
				origDelay = delay;

			if (rawLevel < minT)
				minT = rawLevel;
			else if (rawLevel > maxT)
				maxT = rawLevel;
			if (interrupted)
				return;
			if (i % 44100 == 0 && jl != null)
				jl.precompute_progress(i / 44100.0, start, end); 

			incrtime();
		}
		double maxDeviation = Math.max(Math.abs(minT), Math.abs(maxT));
		// leave a margin for small mis-estimates and clipping.
		maxLevel = maxDeviation/0.9;
		delay = origDelay;
	}

}
