/*
 * Produces noise filtered by a two-pole state-variable filter whose cutoff follows a position
 * built from baseFrequency, the phase and e, and returns raw noise when frequency is zero. Each
 * call recomputes the frequency coefficient and damping, then runs the filter twice on one noise
 * sample and averages the two band outputs. The fields low, high, notch and band carry the filter
 * state from one call to the next.
 */
package org.zennenor.upic.model;

final class ChamberlinSource extends WaveformIterator {
	private double drive, freqCoef, damping;
    private double low, high, notch, band;
	private double lastFrequency;
	private final ChamberlinNoiseBand noiseBand;
	private double rateScale = 44100.0;
	
	ChamberlinSource(final ChamberlinNoiseBand noiseBand) {
		this.noiseBand = noiseBand;
        // Drive scales the cubic term subtracted from band in each pass and is read only here, at
        // construction.
        drive = noiseBand.drive / 10.0;
	}
	
	public final double sample(final double baseFrequency, final double frequency, final double e) {
        if (frequency == 0.0) {
            return Noise.nextSample();
        }
        
        if (lastFrequency != frequency) {
        	rateScale = 1 / (frequency - lastFrequency);
        }
        // Calculate frequency coefficient and damping.
        double position = baseFrequency + (phase + e) / (frequency);
        // limit the frequency to a quarter of the rate
        freqCoef = 2.0 * Math.sin(Math.PI * Math.min(0.25, position /
        		(rateScale * 2)));
        final double resonance = noiseBand.resonance; 
        // Damping is the smaller of a resonance term and a stability bound; resonance 1 gives
        // 2*(1-1)=0, while freqCoef stays at or below 2*sin(pi/4), so the bound stays positive.
        damping = Math.min(2 * (1 - Math.pow(resonance, 0.25)),
        		Math.min(2.0, 2.0 / freqCoef - freqCoef * .5));
        // Run two-pole filter twice on the same noise sample.
        final double noise = Noise.nextSample();
        // First pass: 
        high = noise - damping * band;
        low += freqCoef * band; 
        notch = high - low;
        band = freqCoef * notch + band - drive * band * band * band;
        // store the value
        double e2 = 0.5 * band;
        // Second pass: 
        high = noise - damping * band;
        low += freqCoef * band; 
        notch = high - low;
        band = freqCoef * notch + band - drive * band * band * band;
        // add the value
        final double output = e2 + 0.5 * band;

        lastFrequency = frequency;
        
        return output;
	}
}
