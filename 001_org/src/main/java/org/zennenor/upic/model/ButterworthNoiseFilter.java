/*
 * Produces band-limited random noise by passing Noise.randomValue samples through two cascaded
 * second-order filter sections whose edges come from the band's width around a center frequency.
 * Coefficients are recomputed only when the center changes. The history fields carry samples
 * across calls, so one instance must be fed one stream in order. Each result is clamped to the
 * range -1 to 1.
 */
package org.zennenor.upic.model;

/**
 * A 2-stage bandpass filter that filters white noise.
 */
final class ButterworthNoiseFilter extends Oscillator {

	/**
	 * Starts at 44100. Whenever rate differs from the previous call, it becomes the reciprocal of
	 * the change in rate.
	 */
	private double sampleRate = 44100;
	private double lastRate;
	private double lastCenter;
	/**
	 * Each call shifts this history by one step, so these fields hold the current and previous
	 * samples of each section.
	 */
	private double input, lastInput, lastInput2, stageOutput, lastStageOutput, lastStageOutput2, output, lastOutput;
	private double inputCoeff0, inputCoeff1, inputCoeff2, stageCoeff1, stageCoeff2;
	private double outputCoeff0, outputCoeff1, outputCoeff2, outputFeedback1, outputFeedback2;
	private final ButterworthNoiseBand band;

	ButterworthNoiseFilter(ButterworthNoiseBand band) {
		this.band = band;
	}

	public final double sample(double freqFactor, double rate, double dt) {

		// A zero rate returns raw noise and leaves all filter history untouched, which also avoids
		// dividing by rate below.
		if (rate == 0) {
			return Noise.randomValue();
		}
		if (lastRate != rate)
			sampleRate = 1.0 / (rate - lastRate);

		// For example, freqFactor 440, phase 0, dt 0.5 and rate 1 give a center of 440.5.
		double center = freqFactor + (phase + dt) / rate;

		if (lastCenter != center) {
			lastCenter = center;

			double Q = band.resonance * Math.sqrt(2.0);
			Q = Q - 0.1 + 0.1;

			// For example, center 1000 with width 0.2 gives f1 900 and f2 1100. A width at or
			// below 0.0001 collapses both edges to the center.
			double f1 = band.width > 0.0001 ? center - (center * band.width) / 2.0 : center;
			double f2 = band.width > 0.0001 ? center + (center * band.width) / 2.0 : center;

			// The first stage uses the cotangent of f2 and the second the tangent of f1 with a
			// negative middle coefficient, so the two cascade into a band between f1 and f2.
			double arg = 1.0 / Math.tan(f2 * 3.141592653589793 / sampleRate);
			double arg2 = arg * arg;
			double buttCoeff = 1.0 / (1.0 + Q * arg + arg2);
			inputCoeff0 = buttCoeff;
			inputCoeff1 = 2 * inputCoeff0;
			inputCoeff2 = inputCoeff0;
			stageCoeff1 = 2 * (1 - arg2) * inputCoeff0; //butt coefficient
			stageCoeff2 = (1 - Q * arg + arg2) * inputCoeff0; //butt coefficient

			arg = Math.tan(f1 * 3.141592653589793 / sampleRate);
			arg2 = arg * arg;
			outputCoeff0 = 1.0 / (1.0 + Q * arg + arg2);
			outputCoeff1 = -2.0 * outputCoeff0;
			outputCoeff2 = outputCoeff0;
			outputFeedback1 = 2.0 * (arg2 - 1.0) * outputCoeff0;
			outputFeedback2 = (1 - Q * arg + arg2) * outputCoeff0;
		}

		lastInput2 = lastInput;
		lastInput = input;
		// The history is shifted before the new noise sample is drawn, so lastInput2 and lastInput
		// keep the two earlier inputs.
		input = Noise.randomValue();

		stageOutput = inputCoeff0 * input + inputCoeff1 * lastInput + inputCoeff2 * lastInput2 - stageCoeff1 * lastStageOutput - stageCoeff2 * lastStageOutput2;

		double sample = outputCoeff0 * stageOutput + outputCoeff1 * lastStageOutput + outputCoeff2 * lastStageOutput2 - outputFeedback1 * output - outputFeedback2 * lastOutput;

		lastStageOutput2 = lastStageOutput;
		lastStageOutput = stageOutput;

		lastOutput = output;
		output = sample;
		lastRate = rate;

		if (sample > 1.0)
			return 1.0;
		else if (sample < -1.0)
			return -1.0;
		else
			return sample;
	}
}
