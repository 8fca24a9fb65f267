/*
 * Extends the noise band iterator, so the super constructor fills the shared samples array with
 * random values within ±spread when it is missing. Each sample then drives one partial whose phase
 * formula depends on mode.
 */
package org.zennenor.upic.model;

/**
 * Before startTime this plays a plain sine at weight. After it, weighted partials are combined
 * according to crazyWaveform.mode.
 */
final class CrazyIterator extends NoiseBandIterator {

	private double startTime;

	private final CrazyWaveform crazyWaveform;

	CrazyIterator(CrazyWaveform crazyWaveform, double startTime) {
		super(crazyWaveform);

		this.crazyWaveform = crazyWaveform;
		this.startTime = startTime;
	}

	public final double computeSample(double weight, double time, double offset) {
		time -= startTime;

		if (time <= 0.0D) {
			return Math
					.sin((time * weight + this.offset) * 2D * Math.PI);
		}
		double totalAmp = 0.0D;
		double totalWeight = 0.0D;

		for (int i = 0; i < crazyWaveform.samples.length; i++) {
			// The partial weight is the distance of |sample| from spread divided by spread. With
			// spread 0.5, a sample of ±0.1 gives 0.8 and ±0.5 gives 0.
			double w = Math.abs(Math.abs(crazyWaveform.samples[i])
					- crazyWaveform.spread)
					/ crazyWaveform.spread;
			totalWeight += w;
			// revI pairs each partial with the sample at the mirrored index, used as a time or
			// phase shift.
			int revI = crazyWaveform.samples.length - i - 1;
			double t;

			switch (crazyWaveform.mode) {
			case 1:
				// time is positive in this branch, so offset / time is defined.
				t = (time + crazyWaveform.samples[revI])
						* ((double) weight + this.offset / time + crazyWaveform.samples[i]);
				break;

			case 2:
				t = (time + crazyWaveform.samples[revI])
						* ((double) weight + crazyWaveform.samples[i])
						+ this.offset + crazyWaveform.samples[revI];
				break;

			case 3:
				t = (time + crazyWaveform.samples[revI])
						* ((double) weight + crazyWaveform.samples[i]);
				break;

			case 4:
				t = time * ((double) weight + crazyWaveform.samples[i])
						+ this.offset + crazyWaveform.samples[revI];
				break;

			default:
				t = (time + crazyWaveform.samples[revI])
						* ((double) weight + crazyWaveform.samples[i]) + this.offset;
				break;
			}
			totalAmp += w * Math.sin(Math.PI * 2D * t);
		}

		// A weighted average of sines with non-negative weights, so the result stays within [-1,
		// 1].
		return totalAmp / totalWeight;
	}

}
