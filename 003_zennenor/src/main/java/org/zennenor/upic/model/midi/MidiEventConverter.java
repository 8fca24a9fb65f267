/*
 * Turns MIDI short messages into SimpleSound objects. Subclasses pass each message and its tick to
 * dispatch, which records program changes and sends note on and note off to per-channel lists of
 * NoteEvents. A note off finishes the matching NoteEvent; the event builds a sound from
 * secondsPerTick and settings and returns it through addSound. Subclasses override addSound to tag
 * or queue the sound, and override the note hooks to react live. settings must be set before any
 * note finishes, and system messages are only described on standard error.
 */
package org.zennenor.upic.model.midi;

import java.util.ArrayList;

import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;

public abstract class MidiEventConverter {
  /**
   * Target of addSound; when it is null, finished sounds are dropped.
   */
  Piece piece;
  /**
   * Used by NoteEvent for start and end times; the default of 1e-3 makes one tick one millisecond.
   */
  double secondsPerTick;
  /**
   * Looked up by program number for the envelope, waveform and tag of each finished note.
   */
  ConversionSettings settings;

  /**
   * Last program change for each channel 0-15; a channel with no change uses program 0.
   */
  private int[] programs = new int[16];
  /**
   * Index of the track being read; MidiFileReader advances it and tags sounds with it.
   */
  int currentTrack = 0;
  /**
   * One list per MIDI channel of notes that have started but not ended, oldest first.
   */
  ArrayList[] noteLists = new ArrayList[16];
  private static double[] octaveScale = new double[12];
  private static double[] noteFrequencies = new double[12];
  static {
    for (int i = 0; i < 12; i++) {
      // Pitch classes of octave 5 in equal temperament around A = 440 Hz at index 9; index 0 gives
      // 440 * 2^(-9/12), about 261.63 Hz.
      MidiEventConverter.noteFrequencies[i] = 440 * Math.pow(2, (i - 9) / 12.0);
    }
    // Octave factors 1/32, 1/16, ... 64; octave 5 has factor 1.
    double freq = 1 / 32.0;
    for (int i = 0; i < MidiEventConverter.octaveScale.length; i++) {
      MidiEventConverter.octaveScale[i] = freq;
      freq *= 2;
    }
  }
  /**
   * Indexed by the low nibble of a system status byte 0xF0-0xFF, which getChannel returns for
   * these messages.
   */
  private static final String[] systemMessageNames = {
    "System Exclusive (should not be in ShortMessage!)",
    "MTC Quarter Frame: ",
    "Song Position: ",
    "Song Select: ",
    "Undefined",
    "Undefined",
    "Tune Request",
    "End of SysEx (should not be in ShortMessage!)",
    "Timing clock",
    "Undefined",
    "Start",
    "Continue",
    "Stop",
    "Undefined",
    "Active Sensing",
    "System Reset"
  };
  /**
   * Indexed by bits 4-6 of the data byte of an MTC quarter frame.
   */
  private static final String[] mtcFieldNames = {
    "frame count LS: ",
    "frame count MS: ",
    "seconds count LS: ",
    "seconds count MS: ",
    "minutes count LS: ",
    "minutes count MS: ",
    "hours count LS: ",
    "hours count MS: "
  };
  /**
   * Indexed by bits 1-2 of the hours-high quarter frame.
   */
  private static final String[] frameRateNames = {
    "24 frames/second",
    "25 frames/second",
    "30 frames/second (drop)",
    "30 frames/second (non-drop)"
  };

  public MidiEventConverter() {
    for (int i = 0; i < this.noteLists.length; i++) {
      this.noteLists[i] = new ArrayList();
    }
    this.secondsPerTick = 1e-3;
  }

  /**
   * Routes a message by its command nibble. A note on with velocity 0 counts as a note off, per
   * the MIDI convention, and pressure messages are ignored. Only the system branch builds a
   * report, which is printed to standard error.
   */
  protected final void dispatch(final ShortMessage msg, final long tick) {
    String report = null;
    switch (msg.getCommand()) {
        case ShortMessage.NOTE_ON:
          if (msg.getData2() == 0) {
            this.noteOff(msg.getChannel(), msg.getData1(), msg.getData2(), tick);
          } else {
            this.noteOn(msg.getChannel(), msg.getData1(), msg.getData2(), tick);
          }
          break;
        case ShortMessage.PROGRAM_CHANGE:
          this.programs[msg.getChannel()] = msg.getData1();
          break;
        case ShortMessage.NOTE_OFF:
          this.noteOff(msg.getChannel(), msg.getData1(), msg.getData2(), tick);
          break;
        case ShortMessage.CONTROL_CHANGE:
          this.controlChange(msg.getChannel(), msg.getData1(), msg.getData2(), tick);
          break;
        case ShortMessage.POLY_PRESSURE:
        case ShortMessage.CHANNEL_PRESSURE:
          break;
        case ShortMessage.PITCH_BEND:
          this.pitchBend(msg.getChannel(), combineData(msg.getData1(), msg.getData2()), tick);
          break;
        default:
          report = MidiEventConverter.systemMessageNames[msg.getChannel()];
          switch (msg.getChannel()) {
            case 1:
              // Quarter frame: data1 0x76 gives field 7 (hours MS) with value 6 & 1 = 0, and
              // frame-rate bits (0x06 >> 1) = 3, which selects the non-drop 30 fps entry.
              final int dataType = (msg.getData1() & 0x70) >> 4;
              int channel = (msg.getData1() & 0x0f);
              if (dataType == 7) {
                channel = channel & 1;
              }
              report += MidiEventConverter.mtcFieldNames[dataType] + channel;
              if (dataType == 7) {
                final int type = (msg.getData1() & 0x06) >> 1;
                report += ", frame type: " + MidiEventConverter.frameRateNames[type];
              }
              break;
            case 2:
              // Song position is a 14-bit value, low byte first.
              int position = combineData(msg.getData1(), msg.getData2());
              report += position;
              break;
            case 3:
              report += msg.getData1();
              break;
          }
          if (report == null) {
            report = "unknown message: status = " + msg.getStatus() + ", byte1 = " + msg.getData1() + ", byte2 = " + msg.getData2();
          }
          break;
    }
    if (report != null) {
      if (msg.getCommand() != SysexMessage.SYSTEM_EXCLUSIVE) {
        final int channel = msg.getChannel() + 1;
        final String prefix = "channel " + channel + ": ";
        report = prefix + report;
      }
      System.err.println(report);
    }
  }

  /**
   * Starts a NoteEvent at this tick and appends it to the channel's list, where noteOff finds it
   * later.
   */
  protected void noteOn(final int channel, final int key, final int velocity, final long tick) {
    // Channel 9 (MIDI channel 10, the percussion channel) uses 129 + key as program instead of the
    // channel's program, e.g. key 36 gives 165.
    this.noteLists[channel].add(new NoteEvent(this,
                                              (channel != 9)? this.programs[channel] : 129 + key,
                                              tick,
                                              key,
                                              velocity));
  }

  /**
   * Ends the earliest held note with this key on the channel. Finishing it turns it into a sound
   * through addSound, and removing it lets the next note off for the same key match the following
   * note. A note off with no held match is ignored.
   */
  protected void noteOff(final int channel, final int key, final int velocity, final long tick) {
    final ArrayList list = this.noteLists[channel];
    NoteEvent note = null; int index = 0;
    for (int i = 0; i < list.size(); i++) {
      if (((NoteEvent)list.get(i)).key == key) {
        note = (NoteEvent)list.get(i);
        index = i;
        break;
      }
    }
    if (note != null) {
      note.finish(tick);
      list.remove(index);
    }
  }

  protected void controlChange(final int channel, final int cc, final int data2, final long tick) {
    final ArrayList list = this.noteLists[channel];
    for (int i = 0; i < list.size(); i++) {
      list.get(i);
    }
  }

  protected void pitchBend(final int channel, final int value, final long tick) {
    final ArrayList list = this.noteLists[channel];
    for (int i = 0; i < list.size(); i++) {
      list.get(i);
    }
  }

  /**
   * Adds the sound only when a piece is set; subclasses override this to tag or queue the sound.
   */
  protected void addSound(final SimpleSound s) {
    if (this.piece != null) {
      this.piece.addSound(s);
    }
  }

  /**
   * Splits the key into a pitch class and an octave. Key 69 gives index 9 and octave 5, so 440 * 1
   * = 440 Hz; key 60 gives index 0 and octave 5, about 261.63 Hz. MIDI keys 0-127 give octaves of
   * at most 10, inside octaveScale.
   */
  static double noteToFrequency(final int key) {
    final int index = key % 12;
    final int multiplier = (key - index) / 12;
    return MidiEventConverter.noteFrequencies[index] * MidiEventConverter.octaveScale[multiplier];
  }

  /**
   * Joins two 7-bit data bytes into 14 bits, low byte first; 0x00 and 0x40 give 64 << 7 = 8192,
   * the centre of the pitch bend range.
   */
  private static int combineData(final int b1, final int b2) {
    int position = b1 & 0x7f; // least significant bits
    position |= (b2 & 0x7f) << 7; // most significant bits
    return position;
  }
}
