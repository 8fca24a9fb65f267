package org.zennenor.upic.model;

/**
 * A waveform iterator built for one waveform.
 */
public abstract class OscillatorBase extends WaveformIterator {
    protected OscillatorBase(Waveform waveform) {
    }
}
