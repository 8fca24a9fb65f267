/*
 * Sorts SoundVoice objects by calling startsBefore in both directions and returns zero when
 * neither starts first; the constructor ignores its renderer.
 */
package org.zennenor.upic.model;

import java.util.Comparator;

final class OrderComparator implements Comparator {
	OrderComparator ( SoundRenderer scheduler ) {
	}

	public final int compare( Object o1, Object o2 ) {
		SoundVoice v1 = (SoundVoice)o1;
		SoundVoice v2 = (SoundVoice)o2;
		
		if ( v1.startsBefore( v2 )) {
			return -1;
		}
		if ( v2.startsBefore( v1 )) {
			return 1;
		}
		return 0;
	}
}
