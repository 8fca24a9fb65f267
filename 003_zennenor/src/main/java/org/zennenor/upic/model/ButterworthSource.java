package org.zennenor.upic.model;

final class ButterworthSource extends WaveformIterator {
    private double lastPosition;
    private double lastFrequency;
	private final ButterworthNoiseBand band;
	private double rateScale = 44100.0;
	
	ButterworthSource(final ButterworthNoiseBand band) {
		this.band = band;
	}

    private double state1, state2, input2, output1, 
		pre0, pre1, pre2, pre3, pre4, post0, post1, post2, post3, post4;
    private double state, input, input1, output2;
    
	public final double sample(final double baseFrequency, final double frequency, final double e) {
        if (frequency == 0.0) {
            // Zero frequency returns raw noise and leaves the filter state untouched.
            return Noise.nextSample();
        }
        
        if (lastFrequency != frequency) {
        	// The first change from 0 gives 1/frequency, e.g. 1/44100 gives 44100.
        	rateScale = 1 / (frequency - lastFrequency);
        }
        double position = baseFrequency + (phase + e) / frequency;
        // Do not recompute needed intermediate values unless
        // the next noise sample will be different
        if (lastPosition != position) {
            // Equals band.resonance * sqrt(2), because the -0.1 and +0.1 cancel.
            final double resonance = band.resonance * Math.sqrt(2) - 0.1 + 0.1;
            // low and high cutoff around the position, spread by the bandwidth
    		final double low = (band.bandwidth > 0.0001) ?
    				position - (position * band.bandwidth / 2.0) : position;
    		final double high = (band.bandwidth > 0.0001) ?
    				position + (position * band.bandwidth / 2.0) : position; 
    		lastPosition = position;
            // pre* (low-pass) come from the high cutoff via cotangent, post* (high-pass) from the
            // low cutoff via tangent. The first stage's output feeds the second.
            double area = 1 / Math.tan((Math.PI * high) / rateScale);
            pre0 = 1 / (1 + resonance * area + area * area);
            pre1 = 2 * pre0;
            pre2 = pre0;
            pre3 = 2 * (1 - area * area) * pre0;
            pre4 = (1 - resonance * area + area * area) * pre0;
            area = Math.tan((Math.PI * low) / rateScale);
            post0 = 1 / (1 + resonance * area + area * area);
            post1 = -2 * post0;
            post2 = post0;
            post3 = 2 * (area * area- 1) * post0;
            post4 = (1 - resonance * area + area * area) * post0;
        }
        // Combination for the highpass and lowpass filter
        input2 = input1;
        input1 = input;
        input = Noise.nextSample();
        state = pre0 * input + pre1 * input1 + pre2 * input2 - pre3 * state1 - pre4 * state2;
        final double output = post0 * state + post1 * state1 + post2 * state2 - post3 * output1 - post4 * output2;
        state2 = state1;
        state1 = state;
        output2 = output1;
        output1 = output;
        lastFrequency = frequency;

        // Clamped to [-1, 1].
        return output > 1.0 ? 1.0 : (output < -1.0 ? -1.0 : output);
    }
}
