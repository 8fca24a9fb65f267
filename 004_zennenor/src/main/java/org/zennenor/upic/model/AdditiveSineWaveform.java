package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

/** An additive sine Waveform. */
public class AdditiveSineWaveform extends DefaultPieceElement implements Waveform {
	/** The Waveform's color, used for UI and Paint generation. */
    private Color color = Color.DARK_GRAY;
	/** The sine weights, with which each harmonic is to be summed. */
    double weights[] = new double[0];
	/** Cache marker, reset whenever the weights change. */
    double cacheStamp = 0;
	/** Paint cache, used to accelerate UI editing. */
    private Color paintCache[] = new Color[10];
	/** Computed RMS measure, on-demand. */
    private double rms = 0.0;

	/** A global 1-weight sine Waveform named ":base:Sine". */
    public static AdditiveSineWaveform SINE = new AdditiveSineWaveform(":base:Sine");

	/** Compares the color and the weight arrays for equality.
     */ 
	public boolean equals(Object obj) {
        // The cast assumes super.equals has already returned false for objects that are not of
        // this class.
        if (!super.equals(obj)) return false;
        AdditiveSineWaveform pw = (AdditiveSineWaveform)obj;

        if (!color.equals(pw.color)) return false;

        if (weights.length != pw.weights.length) return false;
        for (int i=0; i<weights.length; i++) {
            if (weights[i] != pw.weights[i]) return false;
        }

        return true;
    }
    
	/** Constructs an "Additive" Waveform. */
    public AdditiveSineWaveform() { this("Additive"); }
    
	/** Constructs a Waveform given its name. */
    public AdditiveSineWaveform(String name) { super(name); }
    
	/** Constructs a Waveform given its name and weight array. */
    public AdditiveSineWaveform(String name, double weights[]) {
        super(name);
        // The array is stored as given, so later changes made through the caller's reference reach
        // this waveform.
        this.weights = weights;
    }
	    
	/** @see Waveform#iterator(SoundVoice)  */    
	public WaveformIterator iterator(SoundVoice voice) { return new AdditiveSineIterator(this); }

	/** Returns the Waveform's color. */
    public Color getColor() { return color; }

	/** Changes the Waveform's color, invalidating its Paint cache.
	 * @param c the new color.
	 */
    public void setColor(Color c) {
        color = c;
		// A fresh array is needed because every cached Paint carries the old RGB values.
		paintCache = new Color[10];
    }

	/** Produces UI Paint. */
    public Paint getPaint(float amount) {
		// Maps amount 0.3..0.9 onto slots 0..9; for example 0.6 gives 10 * 0.3 / 0.6 = 5, and
		// values outside that range are clamped to the end slots.
		int index = (int)(paintCache.length * (amount - 0.3f) / 0.59999996f);
		if (index < 0) index = 0;
		if (index >= paintCache.length) index = paintCache.length - 1;

		if (paintCache[index] == null) {
			Color col = getColor();
			// Amounts in the same slot share whichever alpha was cached first; amount must stay
			// within 0..1 or Color rejects the alpha.
			paintCache[index] = new Color(col.getRed(), col.getGreen(), col.getBlue(), (int)(amount * 255));
		}

        return paintCache[index];
    }
        
	/** Computes the Waveform's peak magnitude. */
    public double getPeakA() {
        return 1;
    }

    public void normalize() {}

	/** Returns the number of additive components plus one. */
    public double computationFactor() {
        return weights.length + 1;
    }

	/** Computes the Waveform's RMS value. */
	public double getRMS() {
		// Zero means not yet computed, so a waveform whose RMS really is zero is recomputed on
		// every call.
		if (rms == 0) rms = WaveformIterator.computeRms(this);
		return rms;
	}

	/** Returns the weight array. */
    public double[] getWeights() { return weights; }
        
	/** Changes weight array, invalidating Waveform cache. 
	 * @param w the new weight array.
	 */
    public void setWeights(double w[]) {
        if (isLocked()) return;
        weights = w;
        // Zero marks the weight-dependent cache as stale.
        cacheStamp = 0;
        rms = 0.0;
    }

	/** Gets one weight.
	 * @param i the weight index.
	 */
    public double getWeight(int i) {
        // Indices past the end read as 0, which matches the zero padding added by setWeight; a
        // negative index throws.
        if (i >= weights.length) return 0;
        return weights[i];
    }

	/** Removes one weight; a negative index removes the last one.
	 * @param i the weight index.
	 */
    public void removeWeight(int i) {
        // Any negative index, not only -1, selects the last weight.
        if (isLocked() || i >= weights.length || weights.length == 0)
            return;
            
        double[] w = new double[weights.length-1];
        if (i < 0) i = weights.length - 1;
        // Example: removing index 1 from four weights copies w[0] = weights[0] here, then
        // weights[2..3] into w[1..2] below.
        if (i > 0) System.arraycopy(weights, 0, w, 0, i);
        // When the last weight is removed, i equals w.length and there is no tail to copy.
        if (i < w.length) {
            System.arraycopy(weights, i+1, w, i, w.length - i);
        }
        weights = w;
        cacheStamp = 0;
        rms = 0.0;
    }
            
	/** Changes one weight, appropriately enlarging weight array.
	 * @param i the weight index.
	 * @param w the weight value.
	 */
    public void setWeight(int i, double w) {
        if (isLocked()) return;
        // Grows to exactly i+1; for example length 2 and i 5 gives length 6, with slots 2 to 4
        // left at 0.
        if (weights.length <= i) {
            double[] w2 = new double[i+1];
            System.arraycopy(weights, 0, w2, 0, weights.length);
            weights = w2;
        }
        weights[i]=w;
        cacheStamp = 0;
        rms = 0.0;
    }
}
