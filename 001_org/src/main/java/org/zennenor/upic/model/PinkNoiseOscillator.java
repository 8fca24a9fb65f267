package org.zennenor.upic.model;

/**
 * A pink noise oscillator: white noise is fed through a bank of one-pole
 * filters whose outputs are summed.
 */
final class PinkNoiseOscillator extends Oscillator {
	/** Noise has no phase, so this is ignored */
	public final void setPhase(double p) {
	}
	
	/** filter states; the last one holds the previous sample's direct term */
	private double[] filterState = new double[6+1];
	
	/** Returns the next pink noise sample. The arguments are ignored. */
	public final double sample(double freq, double t, double pm) {
		double x = 0.0, y = Noise.randomValue();
		
		filterState[0] = 0.998860*filterState[0] + y*0.0555179;
		filterState[1] = 0.993320*filterState[1] + y*0.0750759;
		filterState[2] = 0.969000*filterState[2] + y*0.1538520;
		filterState[3] = 0.866500*filterState[3] + y*0.3104856;
		filterState[4] = 0.550000*filterState[4] + y*0.5329522;
		filterState[5] = -0.761600*filterState[5] - y*0.0168980;
		x = y*0.5362;
		// All seven states are summed, so the last slot still holds the previous sample's direct
		// term.
		for (int i = 0; i < 7; i++)
			x += filterState[i];
		// This is written after the sum, so the direct term reaches the output one sample late.
		filterState[6] = y * 0.115926;
		
		return x / 6.0;
	}
}
