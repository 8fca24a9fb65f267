package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One rendering voice: a sound's pitch line played with its waveform, shaped by its envelope and
 * modulated by the sounds linked to it (type 1 links modulate the amplitude, others the
 * frequency).
 */
public final class Oscillator {
    private double[] times;
    private double[] freqs;
    public double duration;
    /** The sound's level relative to the waveform's RMS. */
    public double amplitude;
    public EnvelopeIterator envelope;

    private final Waveform waveform;
    private final Envelope env;
    private WaveformIterator wave;
    private Oscillator[] amodulators = new Oscillator[0];
    private Oscillator[] fmodulators = new Oscillator[0];

    /** amplitude divided by the peak given to normalize(). */
    private double gain;
    private int segment;
    private double frequency;
    private double phase;
    private double lastTime;

    public Oscillator(SimpleSound sound, ContextProvider provider) {
        this(sound, provider, new ArrayList());
    }

    private Oscillator(SimpleSound sound, ContextProvider provider, List path) {
        Envelope e = (provider == null) ? null : provider.getEnvelope(sound.getEnvelope());
        Waveform w = (provider == null) ? null : provider.getWaveform(sound.getWaveform());
        env = (e != null) ? e : Envelope.defaultEnvelope;
        waveform = (w != null) ? w : AdditiveSineWaveform.defaultSine;
        amplitude = sound.getLevel() / waveform.getRMS();

        // keep only points later than the previous one, so no segment is empty
        List t = new ArrayList(), f = new ArrayList();
        for (TimePointCursor it = sound.iterator(); it.hasNext();) {
            TimePoint p = it.next();
            if (t.isEmpty() || p.time > ((Double) t.get(t.size() - 1)).doubleValue()) {
                t.add(new Double(p.time));
                f.add(new Double(p.value));
            }
        }
        if (t.size() < 2) {
            double start = t.isEmpty() ? 0.0 : ((Double) t.get(0)).doubleValue();
            double value = f.isEmpty() ? 1.0 : ((Double) f.get(0)).doubleValue();
            t.clear();
            t.add(new Double(start));
            t.add(new Double(start + 0.001));
            f.clear();
            f.add(new Double(value));
            f.add(new Double(value));
        }
        times = new double[t.size()];
        freqs = new double[t.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = ((Double) t.get(i)).doubleValue();
            freqs[i] = ((Double) f.get(i)).doubleValue();
        }
        duration = times[times.length - 1] - times[0];
        envelope = env.iterator(duration);

        List links = (provider == null) ? null : provider.getModulators(sound);
        if (links != null) {
            path.add(sound);
            List am = new ArrayList(), fm = new ArrayList();
            for (int i = 0; i < links.size(); i++) {
                Link link = (Link) links.get(i);
                Sound source = provider.getSound(link.getFrom());
                if (source instanceof SimpleSound && !path.contains(source))
                    (link.getType() == 1 ? am : fm).add(new Oscillator((SimpleSound) source, provider, path));
            }
            path.remove(path.size() - 1);
            amodulators = (Oscillator[]) am.toArray(amodulators);
            fmodulators = (Oscillator[]) fm.toArray(fmodulators);
        }
    }

    public double getStartTime() {
        return times[0];
    }

    public double getEndTime() {
        return times[times.length - 1];
    }

    /** Start of the span a composite waveform played by this oscillator is fitted into. */
    public double rangeStart() {
        return getStartTime();
    }

    public double rangeEnd() {
        return getEndTime();
    }

    public boolean startsBefore(Oscillator other) {
        return getStartTime() < other.getStartTime();
    }

    public double computationLoad() {
        double load = waveform.computationFactor();
        for (int i = 0; i < amodulators.length; i++)
            load += amodulators[i].computationLoad();
        for (int i = 0; i < fmodulators.length; i++)
            load += fmodulators[i].computationLoad();
        return load;
    }

    /**
     * The next point of the pitch line or of the envelope after t.
     */
    public double nextChangeTime(double t) {
        int i = 0;
        while (i < times.length && times[i] <= t)
            i++;
        double next = (i < times.length) ? times[i] : getEndTime();
        return Math.min(next, envelope.nextTimeFrom(t - getStartTime()) + getStartTime());
    }

    /**
     * Prepares a pass from the start: pitch, phase and envelope positions go back to the start.
     */
    public void reset() {
        segment = 0;
        phase = 0;
        frequency = freqs[0];
        lastTime = getStartTime();
        envelope.reset();
        wave = waveform.iterator(this);
        wave.reset();
        for (int i = 0; i < amodulators.length; i++)
            amodulators[i].reset();
        for (int i = 0; i < fmodulators.length; i++)
            fmodulators[i].reset();
    }

    /**
     * Resets, and scales the output so that a sum of oscillators peaking at peak stays within 1.
     * Amplitude modulators act with a depth of their amplitude relative to this one, at most 1;
     * frequency modulators shift the phase by that ratio.
     */
    public void normalize(double peak) {
        reset();
        gain = amplitude / peak;
        for (int i = 0; i < amodulators.length; i++)
            amodulators[i].gain = Math.min(1.0, amodulators[i].amplitude / amplitude);
        for (int i = 0; i < fmodulators.length; i++)
            fmodulators[i].gain = fmodulators[i].amplitude / amplitude;
    }

    /**
     * Configures a sound of a composite waveform with the composite's parameters.
     */
    public void configure(double[] parameters) {
        normalize(parameters[0]);
    }

    /**
     * Moves the pitch and phase on to time t.
     */
    public void advance(double t) {
        while (segment < times.length - 2 && times[segment + 1] <= t)
            segment++;
        double t0 = times[segment], t1 = times[segment + 1];
        double r = Math.max(0.0, Math.min(1.0, (t - t0) / (t1 - t0)));
        frequency = freqs[segment] + (freqs[segment + 1] - freqs[segment]) * r;
        phase += frequency * (t - lastTime);
        lastTime = t;
        wave.updatePhase(phase);
        for (int i = 0; i < amodulators.length; i++)
            amodulators[i].advance(t);
        for (int i = 0; i < fmodulators.length; i++)
            fmodulators[i].advance(t);
    }

    public void update(double t) {
        advance(t);
    }

    public double sampleAt(double t) {
        return sampleAt(t, 0.0);
    }

    /**
     * The sample at t, with the phase shifted by e periods.
     */
    public double sampleAt(double t, double e) {
        double fm = 0.0;
        for (int i = 0; i < fmodulators.length; i++)
            fm += fmodulators[i].sampleAt(t);
        double am = 1.0;
        for (int i = 0; i < amodulators.length; i++)
            am *= 1.0 - amodulators[i].gain * amodulators[i].envelope.valueAt(t - amodulators[i].getStartTime())
                * (1.0 - amodulators[i].wave.sampleAt(t, amodulators[i].frequency, 0.0)) / 2.0;
        return gain * am * envelope.valueAt(t - getStartTime()) * wave.sampleAt(t, frequency, e + fm);
    }

    /**
     * Releases what the last pass held.
     */
    public void finish() {
        wave = null;
    }

    /**
     * Moves the times to offset + time * timeScale and scales the frequencies and the level.
     */
    void transform(double offset, double timeScale, double freqScale, double levelScale) {
        for (int i = 0; i < times.length; i++) {
            times[i] = offset + times[i] * timeScale;
            freqs[i] *= freqScale;
        }
        duration *= timeScale;
        amplitude *= levelScale;
        envelope = env.iterator(duration);
        for (int i = 0; i < amodulators.length; i++)
            amodulators[i].transform(offset, timeScale, freqScale, levelScale);
        for (int i = 0; i < fmodulators.length; i++)
            fmodulators[i].transform(offset, timeScale, freqScale, levelScale);
    }

    /**
     * Fits this sound of a composite waveform into the span of the oscillator playing the
     * composite, transposed from the composite's default pitch to the range's pitch.
     */
    public void applyRange(Oscillator range, double timeScale, double defaultPitch) {
        transform(range.rangeStart(), timeScale, range.freqs[0] / defaultPitch, 1.0);
    }
}
