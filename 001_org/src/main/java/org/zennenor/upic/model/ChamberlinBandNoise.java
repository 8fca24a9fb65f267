package org.zennenor.upic.model;

final class ChamberlinBandNoise extends Oscillator {
	private final ChamberlinNoiseBand band;

	private double filterCoefficient;
	private double feedback; // distortion feedback level.
	private double damping; // Signal damping.

	private double stageInput;
	private double lowState;
	private double highState;
	private double bandState;

	private double lastFrequency;
	private double sampleRate = 44100;

	ChamberlinBandNoise(ChamberlinNoiseBand band) {
		this.band = band;
		// Damping scales the cubic distortion term in both passes.
		damping = band.distortion / 10.0;
	}

	public final double sample(double time, double freq, double cycles) {
		// Zero frequency returns raw noise and leaves the filter state untouched.
		if (freq == 0) {
			return Noise.randomValue();
		}
		
		// Derived from the frequency change since the last call. With an unchanged frequency the
		// previous value, initially 44100, is kept.
		if (lastFrequency != freq)
			sampleRate = 1 / (freq - lastFrequency);
		// The cutoff is capped at 0.25 of the rate.
		double cutoff
			= Math.min(
				0.25, 
				(time + (phase + cycles) / freq) 
				/ (sampleRate * 2));

		// Update the filter coefficients.
		this.filterCoefficient = 2.0 * Math.sin(Math.PI * cutoff);
		// Feedback is capped at 2 and by the coefficient-based bound.
		this.feedback =
			Math.min(2.0 * (1.0 - Math.pow(band.resonance, 0.25)),
					Math.min(2.0, (2.0 / filterCoefficient - filterCoefficient * 0.5)));

		// modOut is the mostly raw output of the basic filter.
		 // Noise generator for the basic source.
			double gen = Noise.randomValue();
			
		// Two passes over the same input, each weighted 0.5, make up the output.
		double modOut = 0;

		// First pass.
		{
			// Adjust filter input for feedback.
			this.stageInput = gen - this.feedback * this.bandState;

			// Upsample by 2x, combine with feedback.
			this.lowState += this.filterCoefficient * this.bandState;
			this.highState = this.stageInput - this.lowState;

			// Integrate the band state with cubic distortion.
			this.bandState = this.filterCoefficient * this.highState + this.bandState
					- this.damping * this.bandState * this.bandState * this.bandState;

			modOut = 0.5 * (this.bandState);
		}

		// Second pass.
		{
			// Adjust filter input for feedback.
			this.stageInput = gen - this.feedback * this.bandState;

			// Upsample by 2x, combine with feedback.
			this.lowState += this.filterCoefficient * this.bandState;
			this.highState = this.stageInput - this.lowState;

			// Integrate the band state with cubic distortion.
			this.bandState = this.filterCoefficient * this.highState + this.bandState
					- this.damping * bandState * bandState * bandState;

			modOut += 0.5 * (bandState);
		}
		this.lastFrequency = freq;
		return modOut;
	}
}
