package org.zennenor.upic.model;

/**
 * Before startTime this plays a plain sine at weight. After it, weighted partials are combined
 * according to waveform2.mode.
 */
final class CrazyIterator extends NoiseBandIterator {

	private double startTime;

	private final CrazyWaveform waveform2;

	CrazyIterator(CrazyWaveform crazyWaveform, double startTime) {
		super(crazyWaveform);

		this.waveform2 = crazyWaveform;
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

		for (int i = 0; i < waveform2.samples.length; i++) {
			// Generated samples lie within ±spread, so w is in 0..1 and is largest for samples
			// near zero.
			double w = Math.abs(Math.abs(waveform2.samples[i])
					- waveform2.spread)
					/ waveform2.spread;
			totalWeight += w;
			// Each sample is paired with its mirror from the other end of the array.
			int revI = waveform2.samples.length - i - 1;
			double t;

			switch (waveform2.mode) {
			case 1:
				t = (time + waveform2.samples[revI])
						* ((double) weight + this.offset / time + waveform2.samples[i]);
				break;

			case 2:
				t = (time + waveform2.samples[revI])
						* ((double) weight + waveform2.samples[i])
						+ this.offset + waveform2.samples[revI];
				break;

			case 3:
				t = (time + waveform2.samples[revI])
						* ((double) weight + waveform2.samples[i]);
				break;

			case 4:
				t = time * ((double) weight + waveform2.samples[i])
						+ this.offset + waveform2.samples[revI];
				break;

			default:
				t = (time + waveform2.samples[revI])
						* ((double) weight + waveform2.samples[i]) + this.offset;
				break;
			}
			totalAmp += w * Math.sin(Math.PI * 2D * t);
		}

		return totalAmp / totalWeight;
	}

}
