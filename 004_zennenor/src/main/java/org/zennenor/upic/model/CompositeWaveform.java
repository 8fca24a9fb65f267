package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

/** A Waveform that is the composition of individual Sound instances. */
public class CompositeWaveform extends DefaultContextProvider implements Waveform {

	double cachedFactor = -1;	
	double scale;
	private double rms;

	/** Default constructor. */	
	public CompositeWaveform() {}
	/** Constructs a Waveform given its name. */	
	public CompositeWaveform(String name) { super(name); }
	
	/** Computes the internal sound composition. */
	public void compute() {
		if (computed) return;
		super.compute();
		// The measures depend on the composition's contents, so they are cleared whenever it is
		// recomputed.
		cachedFactor = -1;
		rms = 0;
	}

	/** Adjusts the internal sound composition. */
	public void adjust() {
		super.adjust();
		cachedFactor = -1;
		rms = 0;
	}

	private Color color = Color.BLACK;	
	private Color[] paintCache = new Color[10];
	
	/** @see Waveform#getPeakA() */
    public double getPeakA() { return 1; }

	/** Returns the Waveform's color. */	
    public Color getColor() { return color; }
	
	/** Changes the Waveform's color. 
	 * @param c the new color.
	 */	
    public void setColor(Color c) { 
		color = c; 
		paintCache = new Color[10];
	}

	/** @see Waveform#getPaint(float) */
    public Paint getPaint(float amount) {
		int index = (int)(paintCache.length * (amount - 0.3f) / 0.59999996f);
		if (index < 0) index = 0;
		if (index >= paintCache.length) index = paintCache.length - 1;

		if (paintCache[index] == null) {
			Color col = getColor();
			paintCache[index] = new Color(col.getRed(), col.getGreen(), col.getBlue(), (int)(amount * 255));
		}

        return paintCache[index];
	}	
	public void normalize() {}

	/** Computes the scale, computation factor and RMS of the composition. */
	final void computeMeasures() {
		compute();

		// Neutral values are set first, so any computationFactor or getRMS call made while
		// rendering sees a set value and does not re-enter this method.
		scale = 1;
		cachedFactor = 1;
		rms = 1;
		CompositeWaveformIterator it = new CompositeWaveformIterator(this, null);
		it.reset();

		// determine the peak value...
		it.sequencer.render(0, 1);
		scale = it.sequencer.peakLevel;
		// Energy per unit of duration; a zero duration gives an infinite or NaN factor.
		cachedFactor = it.sequencer.energy / getDuration();

		// determine the rms...
		it.reset();
		rms = 0;
		// 128 evenly spaced samples across the duration; the result is the root of the mean square,
		// about 0.707 for a unit sine.
		for (int i=0; i<128; i++) {
			double a = it.computeSample(1, getDuration()*i/128.0, 0);
			rms += a*a;
		}
		rms = Math.sqrt(rms / 128);
	}

	/** @see Waveform#computationFactor() */
	public double computationFactor() {
		// A negative value means the factor has not been measured since the last compute or
		// adjust.
		if (cachedFactor < 0)
			computeMeasures();
        return cachedFactor;
	}

	/** @see Waveform#getRMS() */
	public double getRMS() {
		if (rms == 0) {
			computeMeasures();
			if (Double.isNaN(rms)) rms = 1;
		}
		return rms;
	}

	/** @see Waveform#iterator(SoundVoice) */
	public WaveformIterator iterator(SoundVoice voice) { return new CompositeWaveformIterator(this, voice); }

}
