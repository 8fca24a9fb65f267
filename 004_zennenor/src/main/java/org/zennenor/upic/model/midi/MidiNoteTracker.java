package org.zennenor.upic.model.midi;

import java.util.ArrayList;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Patch;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;

/**
 *  An instance of this class when fed messages generates sounds.
 */
public class MidiNoteTracker {

    /**
     *  The piece to which notes are added.
     */
    Piece piece;


    /**
     *  Duration of one MIDI tick in seconds.
     */
    double secondsPerTick;

    /**
     *  WaveForm and envelope settings for every instrument.
     */
    InstrumentSettings envelopes;

    /**
     *  The synth from which all MIDI sampled instruments will derive their
     *  timbre.
     */
    Synthesizer synth;

    /**
     *  The name by which each GM instrument is known.  These names are collected in
     *  the constructor.
     */
    String instrumentNames[] = new String[128];

    /**
     *  This array indexed by channel number holds the most recent program
     *  instrument selection. Percussion notes use ids from 129 up.
     */
    private int programs[] = new int[16];

    /**
     *  Index of the track currently being read.
     */
    int trackIndex = 0;

    /**
     *  Notes currently sounding, one list per channel.
     */
    ArrayList activeNotes[] = new ArrayList[16];

    /**
     *  Tables to convert MIDI note to frequency: scale factor per octave and
     *  frequency per note within the octave.
     */
    private static double octaveScale[] = new double[12];
    /**
     * Index 9 is A at 440 Hz, so index 0 is C at about 261.63 Hz.
     */
    private static double noteFrequencies[] = new double[12];

    /**
     * Indexed by the low nibble of a 0xF0 to 0xFF status byte.
     */
    private static final String systemMessageNames[] = {
            "System Exclusive (should not be in ShortMessage!)",
            "MTC Quarter Frame: ", "Song Position: ", "Song Select: ",
            "Undefined", "Undefined",
            "Tune Request", "End of SysEx (should not be in ShortMessage!)",
            "Timing clock", "Undefined", "Start", "Continue", "Stop",
            "Undefined",
            "Active Sensing", "System Reset"};

    /**
     * Indexed by the 3-bit field number of an MTC quarter frame.
     */
    private static final String timecodeFieldNames[] = {
            "frame count LS: ", "frame count MS: ", "seconds count LS: ",
            "seconds count MS: ", "minutes count LS: ",
            "minutes count MS: ", "hours count LS: ", "hours count MS: "};

    /**
     * Indexed by the 2-bit rate found in quarter-frame field 7.
     */
    private static final String frameRateNames[] = {
            "24 frames/second", "25 frames/second",
            "30 frames/second (drop)", "30 frames/second (non-drop)"};


    static {
        // references A440 and builds the equal tempered octave from it
        double a = 440.0;
        for (int i = 0; i < 12; ++i) {
            noteFrequencies[i] = a * Math.pow(2.0, (i - 9) / 12.0);
        }
        a = 1.0 / 32.0;
        for (int octave = 0; octave < octaveScale.length; ++octave) {
            // octaveScale[k] is 2^(k-5), so octave 5 leaves the base table unchanged.
            octaveScale[octave] = a;
            a = a * 2;
        }
    }


    /**
     *  Constructor for the MidiNoteTracker object.
     */
    public MidiNoteTracker() {
        // load up the instruments
        Soundbank sb = null;
        try {
            synth = MidiSystem.getSynthesizer();
            if (synth != null) {
                synth.open();
                sb = synth.getDefaultSoundbank();
                if (sb != null && synth.isOpen()) {
                    synth.loadAllInstruments(sb);
                }
            }
        } catch (MidiUnavailableException e) {
            // A missing synthesizer is only reported; the names then fall back to program numbers.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // map GM program indices to names of the instruments
        for (int i = 0; i < 128; ++i) {
            Instrument instrument;
            // Bank 0, program i: the General MIDI melodic set.
            if ((instrument = (sb == null) ? null : sb.getInstrument(new Patch(0, i))) == null) {
                // default to program number if no instrument
                instrumentNames[i] = ("program_" + i)
                        .intern();
            } else {
                // Names are interned because they become tags on many sounds.
                instrumentNames[i] = instrument.getName().intern();
            }
        }
        if (synth != null) {
            synth.close();
        }
        for (int i = 0; i < activeNotes.length; ++i) {
            activeNotes[i] = new ArrayList();
        }
        // Default of 1 ms per tick until a reader derives the real rate.
        secondsPerTick = 0.001;
        envelopes = new InstrumentSettings();
    }


    /**
     *  Dispatches a short MIDI message to the matching handler; system
     *  messages are printed to standard error.
     *
     *@param  sm    the message
     *@param  time  MIDI tick count
     */
    protected final void handleShortMessage(ShortMessage sm, long time) {
        // Text printed for system messages.
        String strMessage = null;
        switch (sm.getCommand()) {
            case ShortMessage.NOTE_OFF:
                noteOff(
                        sm.getChannel(), sm.getData1(), sm.getData2(), time);
                break;
            case ShortMessage.NOTE_ON:
                if (sm.getData2() == 0) {
                    // NOTE_ON with a zero velocity is really a NOTE_OFF.
                    noteOff(
                            sm.getChannel(), sm.getData1(),
                            sm.getData2(), time);
                } else {
                    noteOn(
                            sm.getChannel(), sm.getData1(), sm.getData2(),
                            time);
                }
                break;
            case ShortMessage.POLY_PRESSURE:
                // polyphonic aftertouch is ignored
                break;
            case ShortMessage.CONTROL_CHANGE:
                controlChange(
                        sm.getChannel(), sm.getData1(), sm.getData2(),
                        time);
                break;
            case ShortMessage.PROGRAM_CHANGE:
                // Affects only notes started later; sounding notes keep their program.
                programs[sm.getChannel()] = sm.getData1();
                break;
            case ShortMessage.CHANNEL_PRESSURE:
                // channel pressure is ignored
                break;
            case ShortMessage.PITCH_BEND:
                pitchBend(
                        sm.getChannel(),
                        pitchValue(sm.getData1(), sm.getData2()), time);
                break;
            default:
                // System message: the low nibble of the status selects the message type.
                strMessage = systemMessageNames[sm.getChannel()];
                switch (sm.getChannel()) {
                    case 0x01:
                        // A quarter-frame data byte carries the field in bits 4 to 6 and the value
                        // in bits 0 to 3.
                        int field = (sm.getData1() & 0x70) >> 4;    // Time code field
                        int value = sm.getData1() & 0x0f;
                        if (field == 7) {
                            // In field 7 only bit 0 belongs to the hour count; bits 1 and 2 hold
                            // the frame rate.
                            value &= 0x01;
                        }
                        strMessage = strMessage +
                                timecodeFieldNames[field] +
                                value;
                        if (field == 7) {
                            int frameType = (sm.getData1() & 0x06) >> 1;
                            strMessage = strMessage + ", frame type: " + frameRateNames[frameType];
                        }
                        break;
                    case 0x02:
                        // MIDI Song Position Pointer
                        strMessage = strMessage +
                                pitchValue(sm.getData1(), sm.getData2());
                        break;
                    case 0x03:
                        // MIDI Song Select
                        strMessage = strMessage + sm.getData1();
                        break;
                    default:
                        // ignore other messages
                        ;
                }
                if (strMessage == null) {
                    strMessage =
                            "unknown message: status = " + sm.getStatus() +
                            ", byte1 = " + sm.getData1() +
                            ", byte2 = " + sm.getData2();
                }
                break;
        }
        if (strMessage != null) {
            // Only system messages starting 0xF0 are printed without a channel prefix.
            if (sm.getCommand() != 0xf0) {
                strMessage =
                        "channel " + (sm.getChannel() + 1) +
                        ": " + strMessage;
            }
            System.err.println(strMessage);
        }

    }


    /**
     *  Activate the note.
     *
     *@param  channel
     *@param  note
     *@param  velocity
     *@param  time
     */
    protected void noteOn(
            int channel, int note, int velocity, long time) {
        // On channel 9 (MIDI channel 10, the percussion channel) the id is note + 129, so note 36
        // gives 165 and always lands above 128.
        activeNotes[channel].add(
                // percussion channels map the note number to an instrument id
                new Note(
                        this,
                        (channel == 9) ?
                        note + 128 + 1 : programs[channel],
                        time, note, velocity));
    }


    /**
     *  Turn off note.
     *
     *@param  channel
     *@param  note
     *@param  velocity
     *@param  time
     */
    protected void noteOff(
            int channel, int note, int velocity, long time) {
        ArrayList noteStack = activeNotes[channel];

        Note currentNote = null;
        int index = 0;
        // The earliest note with this key is ended first, so repeated keys close in start order.
        // The velocity is ignored.
        for (int i = 0; i < noteStack.size(); ++i) {
            if (((Note) noteStack.get(i)).key == note) {
                currentNote = (Note) noteStack.get(i);
                index = i;
                break;
            }
        }
        // A note-off with no matching active note is dropped.
        if (currentNote != null) {
            currentNote.noteOff(time);
            noteStack.remove(index);
        }
    }


    /**
     *  Process control-change messages.
     *
     *@param  channel        the MIDI channel
     *@param  control        the controller number
     *@param  data1          the controller value
     *@param  time           the MIDI time
     */
    protected void controlChange(
            int channel, int control, int data1, long time) {
        ArrayList currentNoteStack = activeNotes[channel];

        for (int i = 0; i < currentNoteStack.size(); i++) {
            Object oTemporary = currentNoteStack.get(i);
        }
    }


    /**
     *  Handles pitch bend of the notes on a channel.
     *
     *@param  channel  MIDI Track or channel
     *@param  value    nominal value is pitch center 2000h = 8192
     *@param  time     MIDI tick count
     */
    protected void pitchBend(int channel, int value, long time) {
        ArrayList currentNoteStack = activeNotes[channel];
        for (int i = 0; i < currentNoteStack.size(); i++) {
            Object oTemporary = currentNoteStack.get(i);
        }
    }


    /**
     *  Add a new sound to the piece.
     *
     *@param  note  sound to be added to the piece.
     */
    protected void addSound(SimpleSound note) {
        // Without a piece, finished sounds are discarded.
        if (piece != null) {
            piece.addSound(note);
        }
    }


    /**
     *  Calculates equal tempered scale frequency from note.
     *
     *@param  note  the MIDI note number
     *@return       the frequency in Hz
     */
    static double noteFrequency(int note) {
        // For note 69, reduced is 9 and the octave is 5, giving 440 Hz. For note 60 the result is
        // about 261.63 Hz.
        int reduced = note % 12;
        return noteFrequencies[reduced] * octaveScale[(note - reduced) / 12];
    }


    /**
     *  Calculates MIDI's actual pitch value.  The pitch value in two data bytes.
     *  First data (LSB) byte contains the least significant 7 bits of a 14-bit
     *  value. Second data (MSB)byte contains the most significant 7 bits.
     *
     *@param  LSB
     *@param  MSB
     *@return     the 14-bit value
     */
    private static int pitchValue(int LSB, int MSB) {
        // For example, LSB 0 and MSB 0x40 give 8192, the pitch-bend centre.
        return (LSB & 0x7f) | ((MSB & 0x7f) << 7);
    }

}
