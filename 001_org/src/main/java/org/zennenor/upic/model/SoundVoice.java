package org.zennenor.upic.model;

import java.util.ArrayList;

/** A reduced description of a sound, necessary to make additive synthesis computationally efficient. */

public final class SoundVoice
{
    /**
     * Parallel arrays of equal length. After construction they always hold at least two points,
     * which prepare and seek rely on when they read index + 1.
     */
    private double[] times;                                           // The moments in time...
    private double[] levels;					      // ...and the levels at which the envelope is held.
    double amplitude, duration;
    private Waveform waveform;
    private Envelope envelope;
    /**
     * Set to amplitude / peakLevel by prepare. For modulators, prepare then overwrites it with a
     * ratio to the carrier's amplitude.
     */
    private double weight;             // Amplitude relative to the peak level
    private SoundVoice[] pitchModulators = noModulators,
            amplitudeModulators = noModulators;
    private int index;                        // Index of the current breakpoint segment
    EnvelopeCursor cursor;
    private Oscillator generator;
    private double slope,                     // Levels computed with
            intercept,                                     // a piecewise linear function
                    offset;									 // (reset at every breakpoint)
    /**
     * Shared fallback breakpoints: two points at level 1.0, at times 0 and 0.001. useDefaults
     * hands out copies of these arrays.
     */
    private static double[] defaultTimes = new double[2],
            defaultLevels = new double[2];
    private static SoundVoice[] noModulators = new SoundVoice[0];

    static {                                  // Fills in array for use if no others available
        defaultLevels[0] = defaultLevels[1] = 1.0;
        defaultTimes[1] = 0.001;
    }

    /**
     * Renders a pre-processed, simplified equivalent of a <code>SimpleSound</code>. If
     * appropriate, resolves links to write-locked resources and recursively resolves
     * the references in the case of modulators.
     */

    public SoundVoice(SimpleSound s, ContextProvider p)
    {
        this(s, p, new ArrayList());
    }

    /** path holds the sounds whose voices are being built, so a cycle of links stops there. */

    private SoundVoice(SimpleSound s, ContextProvider p, ArrayList path)
    {
        if (p != null)
        {
            this.envelope = p.getEnvelope(s.getEnvelope());	  // resolve and lock envelope,
            if (this.envelope != null)
            {
                this.envelope.normalize();
                this.envelope.lock(true);
            }
            
            this.waveform = p.getWaveform(s.getWaveform());   // resolve and lock waveform,
            if (this.waveform != null)
            {
                this.waveform.normalize();
                // The RMS is read after normalize, so it is the normalized waveform's. For
                // example, level 0.5 with RMS 0.5 gives amplitude 1.0.
                this.amplitude = s.getLevel() / this.waveform.getRMS();
                this.waveform.lock(true);
            }
            else
            {
                this.waveform = AdditiveSineWaveform.baseSine;    // none resolved: the base sine, as without a provider
                this.amplitude = s.getLevel();
            }
        }
        
        else
        {
            this.waveform = AdditiveSineWaveform.baseSine;
            this.envelope = Envelope.defaultEnvelope;
            this.amplitude = s.getLevel();
        }
        
        int n;											  // Convert to native format:
        if ((n = s.getPointCount()) > 1)
        {
            this.times = new double[n];
            levels = new double[n];
            TimeFunctionCursor e = s.iterator();  // Consider only strictly increas-			
            // A point is kept only if its time is later than the last kept one. For example, times
            // 0, 1, 1, 2 keep 0, 1, 2.
            double lastTime = s.getStart() - 1;  		// ing times.
            int j = 0;
            
            while (e.hasNext())
            {
                TimePoint p1;
                if ((p1 = e.next()).time > lastTime)
                {
                    this.times[j] = p1.time;
                    levels[j] = p1.value;
                    lastTime = p1.time;
                    ++j;
                }
            }
            
            // Trim the arrays to the j points actually kept.
            if (j < n)
            {
                double[] tn = new double[j], ln = new double[j];
                System.arraycopy(this.times, 0, tn, 0, j);
                System.arraycopy(levels, 0, ln, 0, j);
                this.times = tn;
                levels = ln;
                n = j;
            }
        }
        // Fewer than two usable points, including none, fall back to the defaults so duration and
        // the first segment are always defined.
        if (n <= 1)
        {
            // A single point keeps its level.
            double value = (n == 1) ? s.iterator().next().value : 1.0;
            useDefaults();
            levels[0] = levels[1] = value;
        }
        this.duration = this.times[this.times.length - 1] - this.times[0];
        ArrayList l;
        // Modulators are attached only when a provider exists and returns a list.
        if (p != null && (l = p.getModulators(s)) != null)  // Attach any modulators
            attachModulators(s, l, p, path);
    }

    /**
     * Replaces the breakpoints with the defaults. Used when no valid values are available.
     */

    private void useDefaults()
    {
        this.times = defaultTimes.clone();
        levels = defaultLevels.clone();
    }

    /** Attaches pitch and amplitude modulators to oscillator. */

    private void attachModulators(Sound s, ArrayList l, ContextProvider p, ArrayList path)
    {
        path.add(s);

        ArrayList pl = new ArrayList(),
                al = new ArrayList();

        Link a;
        for (int i = 0; i < l.size(); ++i)
            if ((a = (Link) l.get(i)).getType() == 1)          // pitch link
                pl.add(a);
            else
                al.add(a);

        ArrayList m = new ArrayList();
        Sound ms;

        for (int i = 0; i < pl.size(); ++i)
            if (!path.contains(ms = p.getSound(((Link) pl.get(i)).getFrom())))
                m.add(new SoundVoice((SimpleSound) ms, p, path));
        // With no matches, the shared empty noModulators array is kept.
        if (m.size() > 0)
            this.pitchModulators = (SoundVoice[]) m.toArray(new SoundVoice[m.size()]);

        m.clear();
        for (int i = 0; i < al.size(); ++i)
            if (!path.contains(ms = p.getSound(((Link) al.get(i)).getFrom())))
                m.add(new SoundVoice((SimpleSound) ms, p, path));
        if (m.size() > 0)
            this.amplitudeModulators =
                    (SoundVoice[]) m.toArray(new SoundVoice[m.size()]);
        path.remove(path.size() - 1);
    }

    /** Scales and shifts the times, levels and amplitude of this and of its modulators. */

    final void transform(double tFirst, double tScale, double tRef, double lScale, double aScale)
    {
        this.duration *= tScale;
        this.amplitude *= aScale;
        for (int i = 0; i < this.times.length; ++i)
            this.times[i] = this.times[i] * tScale + tFirst;
        for (int i = 0; i < levels.length; ++i)
            levels[i] = levels[i] * lScale;
        for (int i = 0; i < this.pitchModulators.length; ++i)
            this.pitchModulators[i].transform(tFirst, tScale, tRef, lScale, aScale);
        for (int i = 0; i < this.amplitudeModulators.length; ++i)
            this.amplitudeModulators[i].transform(tFirst, tScale, tRef, lScale, aScale);
    }

    /**
     * Merges this voice's breakpoints, scaled by tScale and shifted to begin at s.times[0], with
     * those of s into one time-ordered list. Each merged level is the sum of both levels minus
     * lOffset. For example, this.times {0, 1} with tScale 2 and s.times[0] = 3 spans 3 to 5. The
     * result has at most the sum of both lengths and is trimmed to k.
     */
    final void combine(SoundVoice s, double tScale, double lOffset)
    {
        double[] t = new double[this.times.length + s.times.length],
                l = new double[levels.length + s.levels.length];
        double t1 = s.times[0] + this.times[0] * tScale, tEnd =
                s.times[0] + this.times[this.times.length - 1] * tScale;
        double level = s.levels[0], myLevel;
        int i = 1, j = 1, k = 0;

        // t1 moves to the nearer next breakpoint of either voice, never past tEnd.
        while (t1 < tEnd)
        {
            while (j < s.times.length && s.times[j] <= t1)
                ++j;
            while (i < this.times.length && this.times[i] * tScale + s.times[0] <= t1)
                ++i;

            if (j < s.times.length)
            {
                double proportion =
                        (t1 - s.times[j - 1]) / (s.times[j] - s.times[j - 1]);
                level = s.levels[j - 1] + proportion * (s.levels[j] - s.levels[j - 1]);
            }
            else
                level = s.levels[s.levels.length - 1];

            if (i < this.times.length)
            {
                double proportion =
                        ((t1 - s.times[0]) / tScale - this.times[i - 1]) /
                                (this.times[i] - this.times[i - 1]);
                myLevel =
                        this.levels[i - 1] + proportion * (this.levels[i] - this.levels[i - 1]);
            }
            else
                myLevel = levels[levels.length - 1];

            l[k] = level + myLevel - lOffset;
            t[k++] = t1;

            if (j < s.times.length)
                if (i < this.times.length)
                    t1 = Math.min(s.times[j], this.times[i] * tScale + s.times[0]);
                else
                    t1 = Math.min(s.times[j], tEnd);
            else if (i < this.times.length)
                t1 = this.times[i] * tScale + s.times[0];
            else
                t1 = tEnd;
        }
        // Make sure the merged list ends exactly at tEnd.
        if (t[k - 1] < tEnd)
        {
            l[k] = level + levels[levels.length - 1] - lOffset;
            t[k++] = tEnd;
        }

        this.times = t;
        levels = l;
        if (k < this.times.length)
        {
            double[] tn = new double[k], ln = new double[k];
            System.arraycopy(this.times, 0, tn, 0, k);
            System.arraycopy(levels, 0, ln, 0, k);
            this.times = tn;
            levels = ln;
        }

        // A merge that yields fewer than two points falls back to the defaults.
        if (this.times.length <= 1)
            useDefaults();
        this.duration = this.times[this.times.length - 1] - this.times[0];

        for (int c = 0; c < this.pitchModulators.length; ++c)
            this.pitchModulators[c].combine(s, tScale, lOffset);
        for (int c = 0; c < this.amplitudeModulators.length; ++c)
            this.amplitudeModulators[c].combine(s, tScale, lOffset);
    }

    /**
     * Creates the envelope cursor, or rewinds it if it already exists.
     */

    final void advance()
    {
        // The envelope cursor is created once, over the current duration; later calls only rewind
        // it.
        if (cursor == null)
        {
            if (envelope != null)
                cursor = envelope.iterator(duration);
            else
            {
                Envelope.defaultEnvelope.normalize();
                cursor = Envelope.defaultEnvelope.iterator(duration);
            }
        }
        
        else
            cursor.reset();
    }
    
    /**
     * Must run before seek or sampling. A zero or negative duration returns right after index is
     * reset, leaving weight, slope and the generator untouched.
     */
    public final void prepare(double peakLevel)
    {
        index = 0;
        if (duration <= 0.0) return;
        if (generator == null)
        {
            if (waveform != null)
            {
                generator = waveform.iterator(this);
                generator.reset();
            }
        }
        
        else
            generator.reset();
        
        advance();
        weight = amplitude / peakLevel;

        double levbeg = levels[index], timbeg = times[index], levend =
                levels[index + 1], timend = times[index + 1];
        // The slope is halved so that linearLevel(t) * t, as the generator computes it, is the
        // integral of the linearly interpolated level. For example, levels 100 to 200 over times 0
        // to 1 give slope 50, intercept 100 and offset 0.
        slope = (levend - levbeg) / (timend - timbeg) / 2;
        intercept = (levbeg * timend - levend * timbeg) / (timend - timbeg);
        offset = -timbeg * (levbeg * timend - levend * timbeg + (levend - levbeg) * timbeg / 2) / (timend - timbeg);// the lev(0) term
        generator.setPhase(offset);

        // Each modulator is prepared first and its weight overwritten afterwards. Pitch weights
        // are capped at 1: modulator 0.2 over carrier 0.5 gives 0.4, and a modulator at or above
        // the carrier gives 1. Amplitude weights are not capped.
        for (int i = 0; i < pitchModulators.length; ++i)
        {
            pitchModulators[i].prepare(peakLevel);
            pitchModulators[i].weight =
                    (pitchModulators[i].amplitude >= amplitude) ? 1 :
                            pitchModulators[i].amplitude / amplitude;
        }
        
        for (int i = 0; i < amplitudeModulators.length; ++i)
        {
            amplitudeModulators[i].prepare(peakLevel);
            amplitudeModulators[i].weight =
                    amplitudeModulators[i].amplitude / amplitude;
        }
    }

    /**
     * Estimates the computational cost to determine one sample of this. Includes pitch and
     * amplitude modulators.
     */

    public final double computationCost()
    {
        
        double cost = waveform.computationFactor();
        
        for (int i = 0; i < this.pitchModulators.length; ++i)
            cost += pitchModulators[i].computationCost();
        for (int i = 0; i < amplitudeModulators.length; ++i)
            cost += amplitudeModulators[i].computationCost();
        
        return cost;
    }

    /** Determines the function that interpolates between this's breakpoints at a given time. */

    private double linearLevel(double time)
    {
        return slope * time + intercept;
    }

    /** Computes a sample of this at a given time. */

    public final double sampleAt(double time)
    {
        return weight * generate(time) * modulationGain(time);
    }
    
    /** Computes a sample of this at a given time, with an additional phase offset. */

    final double renderSample(double time, double amplitudeModulationValue)
    {
        return weight * modulationGain(time) *
                generator.sample(
                        linearLevel(time), time,
                        amplitudeModulation(time) + amplitudeModulationValue);
    }

    /** Determines this's value at a given time. */

    private double generate(double time)
    {
        return generator.sample(linearLevel(time), time, amplitudeModulation(time));
    }

    /**
     * Determines the gain corresponding to the envelope and the pitch modulation.
     */

    private double modulationGain(double time)
    {

        // Envelope time is measured from the voice's first breakpoint.
        double value = cursor.valueAt(time - times[0]);
        double factor = 1;
        
        // Each pitch modulator scales the gain by 1 - w * g * (1 - x) / 2. With w = g = 1, x = 1
        // leaves it at 1 and x = -1 gives 0.
        for (int i = 0; i < pitchModulators.length; ++i)
            factor *=
                    (1 - pitchModulators[i].weight *
                            pitchModulators[i].modulationGain(time) *
                            (1 - pitchModulators[i].generate(time)) / 2);
        return value * factor;
    }

    private double amplitudeModulation(double time)
    {
        double mod = 0;

        for (int i = 0; i < amplitudeModulators.length; ++i)
            mod += amplitudeModulators[i].sampleAt(time);

        return mod;
    }
    
    /**
     * Maps a time relative to this's duration to an absolute time, given the envelope's shape.
     */

    public final double toAbsoluteTime(double time)
    {
        return cursor.advanceNextTime(time - times[0]) + times[0];
    }
    
    /**
     * Updates the internal state of this to correspond to a given time (for instance, resets
     * offset). Must be called every time before sample.
     */

    public final void seek(double time)
    {
        
        // Moves forward only, and stops at the last segment so index + 1 stays in range; times
        // beyond the end keep the last segment.
        while (index + 2 < times.length && times[index + 1] < time)
        {

            ++index;
            double levbeg = levels[index], timbeg = times[index], levend =
                    levels[index + 1], timend = times[index + 1];
            double slopen = (levend - levbeg) / (timend - timbeg) / 2;
            double intercn = (levbeg * timend - levend * timbeg) / (timend - timbeg);
            /* Frequency estimates must be relative to the new part of the sound. */
            offset +=
                    timbeg * ((slope - slopen) * timbeg + intercept - intercn);
            generator.setPhase(offset);
            slope = slopen;
            intercept = intercn;
        }
        
        for (int i = 0; i < pitchModulators.length; ++i)
            pitchModulators[i].seek(time);
        for (int i = 0; i < amplitudeModulators.length; ++i)
            amplitudeModulators[i].seek(time);
    }

    /** Returns the time when this first takes on a nonzero value. */

    public final double startTime()
    {
        return times[0];
    }

    /** Returns the time when this last takes on a nonzero value. */

    public final double endTime()
    {
        return times[times.length - 1];
    }
    
    public final boolean startsBefore(SoundVoice other)
    {
        return times[0] < other.times[0];
    }

    /** Releases any resources locked for writing. */

    public final void unlock()
    {
        // Releases the locks taken in the constructor, recursively through the modulators.
        if (waveform != null)
            waveform.lock(false);
        if (envelope != null)
            envelope.lock(false);

        for (int i = 0; i < pitchModulators.length; ++i)
            pitchModulators[i].unlock();

        for (int i = 0; i < amplitudeModulators.length; ++i)
            amplitudeModulators[i].unlock();
    }
}
