/*
 * Child sounds each contribute oscillators, which the inner iterator sorts by start time and sums
 * at every requested time through a sorted sound iterator. Peak level, computation factor and RMS
 * are derived lazily by a trial run over the whole duration and cached, with -1 and 0 as the
 * markers for a pending value; compute and adjust clear them. Translucent paints are cached in ten
 * alpha buckets, which any color change discards.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Computed waveform composed of other sounds.
 */
public class CompositeWaveform extends DefaultContextProvider implements Waveform {
    
    double cachedMaxLevel;
    double cachedComputationFactor = -1;
    double cachedRMS;
    Color color = Color.WHITE;
    Color[] colors = new Color[10];
    
    public CompositeWaveform() {
        super();
    }
    
    public CompositeWaveform(String name) {
        super(name);
    }
    
    public void compute() {
        // An already computed waveform keeps its caches; only a real recomputation clears them.
        if (computed)
            return;
        super.compute();
        cachedRMS = 0;
        cachedComputationFactor = -1;
    }
    
    public void adjust() {
        super.adjust();
        cachedRMS = 0;
        cachedComputationFactor = -1;
    }
    
    public double getPeakA() {
        return 1;
    }

    public Color getColor() {
        if (color == null)
            color = (Color) Waveform.Iterator.computePaint(this);
        return color;
    }
    
    /** {@inheritDoc} */
    public void setColor(Color color) {
        this.color = color;
        colors = new Color[10];
    }
    
    /** Reset to the default color. */
    public void resetColor() {
        setColor((Color) Waveform.Iterator.computePaint(this));
    }
    
    /** {@inheritDoc} */
    public Paint getPaint(float a) {
        // Alpha from 0.3 to 0.9 spans the ten buckets, e.g. a = 0.6 gives bucket 5; values outside
        // are clamped. The first alpha seen in a bucket fixes the color stored for the whole
        // bucket.
        int c = (int) (colors.length * (a - 0.3f) / 0.59999996f);
        if (c < 0) c = 0;
        if (c >= colors.length) c = colors.length - 1;
        if (colors[c] == null) {
            Color base = getColor();
            // setColor replaces the bucket array, and the new translucent color is then stored in
            // that new array.
            if (base == Color.WHITE || base == null) {
                base = (Color) Waveform.Iterator.computePaint(this);
                setColor(base);
            }
            colors[c] = new Color(base.getRed(), base.getGreen(), base.getBlue(), 
                (int) (a * 255));
        }
        return colors[c];
    }
    
    /** {@inheritDoc} */
    public void normalize() {
        // Composite waveforms are not normalized.
    }
    
    void computeVariables() {
        compute();
        // Neutral values are set first because the CIterator built next would otherwise call back
        // here while the factor is still negative, and its reset hands the level to each
        // oscillator.
        cachedMaxLevel = 1.0;
        cachedComputationFactor = 1;
        cachedRMS = 1;
        CIterator it = new CIterator(null);
        it.reset();
        it.it.precompute_approximate(0, 1);
        cachedMaxLevel = it.it.maxLevel;
        cachedComputationFactor = it.it.avgCompFactor / getDuration();
        // The trial run advanced the iterator, so it is rewound before sampling at times
        // duration·x/128; e.g. x = 64 samples the midpoint.
        it.reset();
        cachedRMS = 0;
        // The RMS is sampled at 128 evenly spaced times across the duration.
        for (int x = 0; x < 128; x++) {
            double d = it.value(1, getDuration() * x / 128d, 0);
            cachedRMS += d * d;
        }
        cachedRMS = Math.sqrt(cachedRMS / 128);
    }
    
    /** Returns the computation factor of this waveform, computed on demand. */
    public double computationFactor() {
        if (cachedComputationFactor < 0)
            computeVariables();
        return cachedComputationFactor;
    }
    
    /** Returns the RMS, which is a kind of "average" energy level. */
    public double getRMS() {
        // An RMS that computes to exactly zero stays a marker, so such a waveform is recomputed on
        // every call.
        if (cachedRMS == 0) {
            computeVariables();
            if (Double.isNaN(cachedRMS)) // error in calculations
                cachedRMS = 1;
        }
        return cachedRMS;
    }
    
    public Waveform.Iterator iterator(Oscillator sound) {
        return new CIterator(sound);
    }
    
    // ================================================
    
    class CIterator extends Waveform.Iterator {
        
        double start, end;
        SortedSoundIterator it;
        Oscillator[] sounds;
        
        CIterator(Oscillator sound) {
            // Without an outer oscillator the iterator spans the whole duration, which is what
            // computeVariables relies on.
            if (sound == null) {
                start = 0;
                end = getDuration();
            } else {
                start = sound.getStart();
                end = sound.getEnd();
            }
            
            // Collect the oscillators and sort them by start time:
            
            List array = new ArrayList();
            for (int i = 0; i < getSoundCount(); i++) {
                getSound(i).makeOscillators(array, CompositeWaveform.this);
            }
            sounds = (Oscillator[]) array.toArray(new Oscillator[array.size()]);
            Arrays.sort(sounds, new Comparator<Oscillator>() {
                public int compare(Oscillator a, Oscillator b) {
                    // Oscillators where neither starts before the other compare as equal.
                    return a.startsBefore(b) ? -1 : 
                        b.startsBefore(a) ? 1 : 0;
                }
            });
            
            if (sound != null) {
                for (int i = 0; i < sounds.length; i++) {
                    // Each oscillator is combined with the outer one, given the ratio of their
                    // durations, e.g. a 1 s oscillator over a 2 s composite gives 0.5, and the
                    // default pitch.
                    sounds[i].combine(sound,
                        sound.duration / getDuration(),
                        getDefaultPitch());
                }
            }
            if (cachedComputationFactor < 0)
                computeVariables();
        }
        
        public void reset() {
            // The sorted iterator is built on the first reset only; later resets reuse it and just
            // rewind it to start.
            if (it == null)
                it = new SortedSoundIterator(sounds, 0.001, start, end);

            for (int i = 0; i < sounds.length; i++) {
                sounds[i].reset(cachedMaxLevel);
            }
            it.reset(start);
        }
        
        public void phase(double p) {}
        
        public double value(double freq, double period, double phase) {
            // The requested frequency is ignored; every oscillator the sorted iterator yields is
            // advanced to the same time and its value added.
            it.incrTo(period);
            double value = 0;
            Oscillator o = null;
            while ((o = it.next()) != null) {
                o.incrTo(period);
                value += o.valueFM(period, phase);
            }
            // The sum is not normalized.
            return value;
        }
    }
    
}
