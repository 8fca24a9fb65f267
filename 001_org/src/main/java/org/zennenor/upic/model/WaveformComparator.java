package org.zennenor.upic.model;

import java.util.Comparator;

/**
 * Orders the voices of a composite waveform so that voices starting earlier
 * come first
 */
final class WaveformComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		SoundVoice s1 = (SoundVoice) o1, s2 = (SoundVoice) o2;
		if (s1.startsBefore(s2)) return -1;
		if (s2.startsBefore(s1)) return 1;
		// Neither starts first, so they are equal and a stable sort keeps their order.
		return 0;
	}
}
