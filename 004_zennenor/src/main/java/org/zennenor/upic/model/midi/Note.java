package org.zennenor.upic.model.midi;

import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.SimpleSound;

/**
 *  A note that has been switched on and waits for its end.
 */
final class Note {

    private double frequency;
    int key;
    private double level;
    private double startTime;
    private int program;
    private final MidiNoteTracker owner;


    /**
     *  Constructor for the Note object.
     *
     *@param  program   MIDI instrument id, or 129 plus the key for percussion
     *@param  time      MIDI tick count
     *@param  key       the MIDI note number
     *@param  velocity  velocity of note 0..127
     */
    public Note(MidiNoteTracker owner, int program, long time, int key, int velocity) {
        this.owner = owner;
        this.program = program;
        this.key = key;
        // Ticks become seconds here, so secondsPerTick must already be set.
        this.startTime = time * owner.secondsPerTick;
        this.frequency = MidiNoteTracker.noteFrequency(key);
        // adjust velocity scale from MIDI 0..127 to level 0..2.00
        this.level = (velocity / 64.0d);
    }


    /**
     *  Completes the note and hands it over as a sound.
     *
     *@param  time  MIDI tick count
     */
    public final void noteOff(long time) {
        double stopTime = time * owner.secondsPerTick;
        if (startTime == stopTime) {
            // sounds of duration zero are not audible
            return;
        }
        // The note keeps its stop time and is clamped to start at 0.
        if (startTime > stopTime) {
            // a note that stops before it starts begins at time zero
            startTime = 0.0;
        }
        SimpleSound newSound = new SimpleSound();
        // apply instrument envelope and waveform
        InstrumentSettings envelopes = owner.envelopes;
        // Percussion ids above 128 past the table end get percussion defaults; other programs get
        // the standard ones.
        newSound.setEnvelope(
                (envelopes.envelopes.length <= program) ?
                (program > 128) ? "base:percussion" : Envelope.defaultName
                : envelopes.envelopes[program]);
        newSound.setWaveform(
                (envelopes.waveforms.length <= program) ?
                (program > 128) ? "base:WhiteNoise" : ":base:Sine"
                : envelopes.waveforms[program]);
        newSound.setLevel(level);
        newSound.addPoint(startTime, frequency);
        newSound.addPoint(stopTime, frequency);
        // Programs below 128 index instrumentNames, which has exactly 128 entries.
        if (program >= 128) {
            newSound.getTags().add("percussion");
        } else {
            newSound.getTags().add(owner.instrumentNames[program]);
        }
        // The caller removes the note from its active list; this only hands over the sound.
        owner.addSound(newSound);
    }

}
