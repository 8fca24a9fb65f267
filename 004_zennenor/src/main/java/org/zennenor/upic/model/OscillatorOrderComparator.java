/*
 * Orders voices for the composite iterator by startsBefore, earliest first, with neither before
 * the other counting as equal; the constructor arguments are not kept.
 */
package org.zennenor.upic.model;

import java.util.Comparator;

final class OscillatorOrderComparator implements Comparator {

	OscillatorOrderComparator(CompositeWaveformIterator iterator,
			CompositeWaveform waveform) {
	}

	public final int compare(Object paramObject1, Object paramObject2) {
		SoundVoice left = (SoundVoice) paramObject1;
		SoundVoice right = (SoundVoice) paramObject2;

		if (left.startsBefore(right))
			return -1;
		if (right.startsBefore(left))
			return 1;
		return 0;
	}
}
