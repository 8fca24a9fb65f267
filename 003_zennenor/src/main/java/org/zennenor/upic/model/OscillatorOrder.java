/*
 * Comparator that orders oscillators with startsBefore, checked both ways: -1 if the first starts
 * earlier, 1 if the second does, and 0 when neither does.
 */
package org.zennenor.upic.model;

import java.util.Comparator;

/**
 * Orders oscillators so that the one that starts first comes first.
 */
final class OscillatorOrder implements Comparator {
    OscillatorOrder(final CompositeSource source, final CompositeWaveform waveform) {}

    public final int compare(final Object object1, final Object object2) {
        final Oscillator oscillator1 = (Oscillator) object1;
        final Oscillator oscillator2 = (Oscillator) object2;

        if (oscillator1.startsBefore(oscillator2)) {
            return -1;
        } else if (oscillator2.startsBefore(oscillator1)) {
            return 1;
        } else {
            return 0;
        }
    }
}
