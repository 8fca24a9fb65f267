/*
 * Orders oscillators by start, checking startsBefore both ways. Two oscillators where neither
 * starts before the other compare equal.
 */
package org.zennenor.upic.model;

import java.util.Comparator;

final class OscillatorComparator
        implements Comparator
{
    OscillatorComparator(AudioRenderer renderer)
    {
    }

    public final int compare(Object o1, Object o2)
    {
        Oscillator osc1 = (Oscillator) o1;
        Oscillator osc2 = (Oscillator) o2;

        if (osc1.startsBefore(osc2))
            return -1;
        else if (osc2.startsBefore(osc1))
            return 1;

        return 0;
    }
}
