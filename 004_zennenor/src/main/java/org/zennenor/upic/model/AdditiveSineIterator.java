/*
 * Builds each sample from a sine at the base phase plus harmonics weighted by the waveform's
 * weights array. It then scales the sum by a normalizing factor cached in the shared waveform's
 * cacheStamp, which the constructor computes once.
 */
package org.zennenor.upic.model;

final class AdditiveSineIterator extends WaveformIterator {
	private final AdditiveSineWaveform waveform;

	AdditiveSineIterator(AdditiveSineWaveform additiveSineWaveform) {
		this.waveform = additiveSineWaveform;

		// Zero means the factor is not yet computed. It becomes 1 / (1 + sum of getWeight values),
		// so weights 1 and 2 give 1/4.
		if (additiveSineWaveform.cacheStamp == 0.0) {
			additiveSineWaveform.cacheStamp = 1.0;

			for (int i = 0; i < additiveSineWaveform.weights.length; i++)
				additiveSineWaveform.cacheStamp += additiveSineWaveform
						.getWeight(i);

			additiveSineWaveform.cacheStamp = 1.0 / additiveSineWaveform.cacheStamp;
		}

	}

	public final double computeSample(double time, double phaseOffset,
			double baseWeight) {
		double time2 = offset + time * phaseOffset;
		double totalSample = Math.sin(Math.PI * 2.0D * (time2 + baseWeight));
		double time3 = time2 * 2.0D;
		for (int i = 0; i < waveform.weights.length; i++) {

			if (waveform.weights[i] != 0.0D)

				totalSample += waveform.weights[i]
						* Math.sin(Math.PI * 2.0D * (time3 + baseWeight));
			// Entry i uses (i + 2) times the base phase: the first gets twice it, and each step
			// adds one more.
			time3 += time2;
		}

		return waveform.cacheStamp * totalSample;
	}
}
