package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

import org.zennenor.util.project.DocumentElement;

/**
 * The shape a sound repeats at its pitch.
 */
public interface Waveform extends DocumentElement {
    Color getColor();

    /** The colour at the given opacity. */
    Paint getPaint(float alpha);

    /** A fresh iterator producing the samples for the given oscillator (null for a unit tone). */
    WaveformIterator iterator(Oscillator oscillator);

    /** The relative cost of one sample. */
    double computationFactor();

    /** Root mean square of one period at unit amplitude. */
    double getRMS();
}
