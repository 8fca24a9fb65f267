package org.zennenor.upic.model.midi;

import javax.sound.midi.Patch;

import org.zennenor.upic.model.Envelope;

/**
 *  Envelope and waveform settings per instrument.
 */
public final class InstrumentSettings {

    /**
     * Both arrays have the same length and are indexed by program. Note falls back to defaults for
     * any program at or past that length.
     */
    String envelopes[];
    String waveforms[];


    /**
     *  Constructor for the InstrumentSettings object with a single default instrument.
     */
    public InstrumentSettings() {
        // Only program 0 gets an explicit entry; every other program uses the fallback in Note.
        this(Envelope.defaultName, ":base:Sine");
    }


    /**
     *  Constructor for the InstrumentSettings object with a single instrument.
     *
     *@param  envelope  the envelope of the instrument
     *@param  waveform  the waveform of the instrument
     */
    private InstrumentSettings(String envelope, String waveform) {
        envelopes = new String[1];
        waveforms = new String[1];
        envelopes[0] = envelope;
        waveforms[0] = waveform;
    }


    /**
     *  Constructor for the InstrumentSettings object.
     *
     *@param  patches  the patches of the sequence, one default setting each
     */
    public InstrumentSettings(Patch patches[]) {
        // One entry per patch in the sequence's patch list.
        envelopes = new String[patches.length];
        waveforms = new String[patches.length];
        for (int i = 0; i < patches.length; ++i) {
            envelopes[i] = Envelope.defaultName;
            waveforms[i] = ":base:Sine";
        }
    }


}
