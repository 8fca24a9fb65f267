/*
 * Sorts voices for AudioRenderer by startsBefore in both directions, earliest first, returning 0
 * when neither starts before the other.
 */
package org.zennenor.upic.model;

import java.util.Comparator;

final class OscillatorSortComparator implements Comparator {
	OscillatorSortComparator(AudioRenderer audioRenderer) {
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
