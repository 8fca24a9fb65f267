/*
 * Sums sine waves whose angles mix elapsed position, baseFrequency, phase and the waveform's seed
 * array, weights each by how far its seed's magnitude lies from seedCenter, and divides by the
 * total weight. Before startTime it returns one plain sine. waveform.mode picks one of four angle
 * formulas or a default.
 */
package org.zennenor.upic.model;

final class CrazyCurveSource extends OscillatorBase {
	private double startTime;
    private final CrazyWaveform waveform;
    
	CrazyCurveSource(final CrazyWaveform waveform, final double startTime) {
		super(waveform);
		this.waveform = waveform;
        this.startTime = startTime;
	}
	
	public final double sample(final double baseFrequency, final double frequency, final double e) {
		// The argument named frequency serves as the current time here, so position is the time
		// elapsed since startTime.
		double position = frequency - this.startTime;
		// Avoid dividing by a non-positive position
		double sum;
		if (position <= 0) {
			sum = Math.sin((baseFrequency * position + phase) * 2.0 * Math.PI);
		} else {
			sum = 0.0;
			// keep track of the weights separately
			double weightSum = 0;
			for (int afterSeed = 0; afterSeed < waveform.seeds.length; afterSeed++) {
				// With seedCenter 2 and seed -3 the weight is |3 - 2| / 2 = 0.5.
				final double sampleWeight = 
					(Math.abs(Math.abs(waveform.seeds[afterSeed]) - waveform.seedCenter)) / (waveform.seedCenter); 
				weightSum += sampleWeight;
				// seedsPointer goes backwards from the last element.
				final int seedsPointer = waveform.seeds.length - afterSeed - 1;
				
				double angle;
				switch (waveform.mode) {
				case 1:
					angle = (position + waveform.seeds[seedsPointer]) * 
						(baseFrequency + phase / position + waveform.seeds[afterSeed]);
					break;
				case 2:
					angle = (position + waveform.seeds[seedsPointer]) * 
						(baseFrequency + waveform.seeds[afterSeed]) + 
						phase + 
						waveform.seeds[seedsPointer];
					break;
				case 3:
					angle = (position + waveform.seeds[seedsPointer]) * 
					(baseFrequency + waveform.seeds[afterSeed]);
					break;
				case 4:
					angle = position * 
						(baseFrequency + waveform.seeds[afterSeed]) + 
						phase + 
						waveform.seeds[seedsPointer];
					break;
				default:
					angle = (position + waveform.seeds[seedsPointer]) * 
							(baseFrequency + waveform.seeds[afterSeed]) + phase;
					break;
				}
				sum += sampleWeight * 
					Math.sin(angle * (2.0 * Math.PI));
			}
			sum /= weightSum;
		}
		return sum;
	}
}
