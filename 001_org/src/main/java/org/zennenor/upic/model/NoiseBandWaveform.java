package org.zennenor.upic.model;

public class NoiseBandWaveform extends AbstractWaveform {
	/**
	 * Transient null until ensemble is checked.
	 * Contains random frequency offsets of the band components.
	 */
	transient double[] bands;
	/**
	 * Maximum frequency deviation of the band components.
	 */
	double spread
			= 20;

	/**
	 * Density of band components in this noise.
	 */
	private double density 
			= 0.3;

	/**
	 * Default constructor.
	 */
	public NoiseBandWaveform() {
		this("NoiseBand");
	}
	/**
	 * Sets the name used for UIs and error reports. Subclasses of this
	 * waveform should enter their type name using this constructor.
	 */
	public NoiseBandWaveform(String n) {
		super(n);
	}
	
	/** Equality comparison */
	public boolean equals(Object o) {
		if(! super.equals(o))
			return false;
		if (this.spread == ((NoiseBandWaveform) o).spread
			&& this.density == ((NoiseBandWaveform) o).density)
			return true;
		return false;
	}
	/**
	 * Ensures that the band table has been built.
	 */
	final void ensureBands() {
		// Built on first use. The clamp changes the stored density itself.
		if (bands == null) {
			// Clamp density to 1.
			if (density > 1)
				density = 1;
			// Component count is 240 to the power sqrt(density): 0.3 gives 20, 1 gives 240 and 0
			// gives 1.
			bands = new double[(int) Math.pow(240.0, Math.sqrt(density))];
			for (int i = 0; i < bands.length; i++)
				bands[i] = (Math.random() * 2.0 - 1.0) * spread;
		}
	}

	/**
	 * Cost equals the number of band components. An rms of 0 means it has not been computed yet.
	 */
	public double computationFactor() {
		if(this.rms== 0)
			this.rms = Oscillator.rms(this);
		ensureBands();
		return bands.length;
	}

	public double getPeakA() {
		return 0.6;
	}

	public Oscillator iterator(SoundVoice v) {
		return new SineBankGenerator(this);
	}

	/**
	 * Restricts the frequency range of the noise generator.
	 * This number represents the maximum frequency deviation from the sine wave's fundemental.
	 *
	 * The timbre of the band noise depends greatly on this parameter.
	 */
	public double getSpread() {
		return spread;
	}
	/**
	 * Restricts the frequency range of the noise generator.
	 * The timbre of the band noise depends greatly on this parameter.
	 * This number represents the maximum frequency deviation from the sine wave's fundemental.
	 */
	public void setSpread(double d) {
		// A locked waveform keeps its settings.
		if (this.isLocked())
			return;
		// Clears the band table and rms so they are not reused with the old spread.
		this.bands = null;
		this.rms = 0;
		this.spread = d;
	}

	/**
	 * <p>Determines the sparseness of band point in the band noise.
   * The timbre of the band noise depends somewhat on this parameter.</p>
	 *
	 * <p>Valid range is from 0.0 to 1.0.</p>
	 */
	public double getDensity() {
		return this.density;
	}

	/**
	 * Determines the sparseness of band point in the band noise.
   * The timbre of the band noise depends somewhat on this parameter.
	 *
	 * Valid range is from 0.0 to 1.0.
	 */
	public void setDensity(double d) {
		if (this.isLocked())
			return;
		// Clears the band table and rms so they are not reused with the old density.
		this.bands = null;
		this.rms = 0;
		this.density = d;
	}
}
