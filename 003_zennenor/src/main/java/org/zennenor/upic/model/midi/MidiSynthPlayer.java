/*
 * The live input flow starts with setInputOpen(true), which runs startInput. startInput opens the
 * default synthesizer and an input device, then registers this object as the device's receiver and
 * as the converter's playback listener. send turns the wall clock into a millisecond position
 * inside the play region and dispatches each message. The overrides sound the synthesizer unless
 * it is muted, and record notes only while playing. The queue of finished sounds is guarded by
 * this object's lock, because send and flushPending can run on different threads.
 */
package org.zennenor.upic.model.midi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AudioEventListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.ObfuscatedContext;

// Plays MIDI input from an external device through the synthesizer and converts
// the played notes into sounds. While playing, the sounds are queued and appended
// to the piece as one sequence each time the pending notes are flushed, which
// happens when playback wraps around or the player is closed.
public class MidiSynthPlayer extends MidiEventConverter implements Receiver, AudioEventListener {
  /**
   * Package-visible so that SequenceAppendTask can name its undo edit.
   */
  ResourceBundle bundle = ObfuscatedContext.getBundleFor(MidiSynthPlayer.class);

  /**
   * Supplies the piece, the selected envelope and waveform, the frame for dialogs and the input
   * mode; playback events are forwarded to it.
   */
  LevelConverter converter;
  private Synthesizer synth;
  private MidiDevice inputDevice = null;
  private boolean inputOpen = false;
  /**
   * Synthesizer channels, indexed by the MIDI channel of each message.
   */
  private MidiChannel[] channels;

  /**
   * Finished sounds waiting for the next flush; guarded by synchronized(this).
   */
  private List pendingSounds = new ArrayList();
  /**
   * Counts the flushed batches; each batch carries the tag seqN.
   */
  private int sequenceIndex;

  /**
   * Play position in ms at the last progress report.
   */
  private long playOffset;
  /**
   * Wall-clock ms when playOffset was last set; send adds the time elapsed since then.
   */
  private long lastClockMillis;
  /**
   * Start of the play region in ms, added to positions to give ticks.
   */
  private long startOffset;
  /**
   * Length of the play region in ms; positions past it wrap.
   */
  private long playLength;
  /**
   * Notes are recorded only while this is true; the synthesizer sounds them either way.
   */
  private boolean playing = false;

  /**
   * True when the preferred program is 0: the synthesizer stays silent, but notes are still
   * recorded.
   */
  private boolean muted = false;
  private String sequenceTag;

  /**
   * Input mode of the converter before startInput, restored when input closes.
   */
  private boolean savedState = false;

  // Sounds handed over to the Swing thread to be appended as one sequence.

  public MidiSynthPlayer(final LevelConverter converterIn) {
    this.converter = converterIn;
    // Millisecond ticks, matching the ms positions that send builds.
    this.secondsPerTick = 1e-3;
    // Starts with empty settings; startInput fills in program 0.
    this.settings = new ConversionSettings();
  }

  private boolean startInput() {
    this.piece = this.converter.getPiece();
    // Returns false without opening anything when the converter has no piece.
    if (this.piece == null) { return false; }
    final String env = Piece.pathToFullName(this.converter.getSelectedEnvelopePath());
    final String wave = Piece.pathToFullName(this.converter.getSelectedWaveformPath());

    // only program 0 is configured from the current envelope and waveform
    if (this.settings.getProgramSettings().size() > 0) {
      this.settings.getProgramSetting(0).setEnvelope(env);
      this.settings.getProgramSetting(0).setWaveform(wave);
    } else {
      this.settings.setProgramSetting(0, new ConversionSettings.ProgramSettings(env, wave));
    }
    // Sounds recorded from now on carry the current sequence tag.
    this.sequenceTag = ("seq" + String.valueOf(this.sequenceIndex)).intern();

    // The preference holds a program number; unparsable text falls back to 1, and 0 mutes the
    // output.
    String prefMidiProgram = (String)ObfuscatedContext.getInstance().getPreference("preferredMIDIprogram", "1");
    int preferredMidiProgram;
    try {
      preferredMidiProgram = Integer.parseInt(prefMidiProgram);
    } catch (NumberFormatException e) {
      preferredMidiProgram = 1;
    }
    if (preferredMidiProgram == 0) {
      this.muted = true;
    } else {
      this.muted = false;
    }
    try {
      this.synth = MidiSystem.getSynthesizer();
      // The synthesizer is set up, and channels assigned, only when it is not already open.
      if (this.synth != null && !this.synth.isOpen()) {
        this.synth.open();
        final Soundbank sb = this.synth.getDefaultSoundbank();
        if (sb != null) {
          this.synth.loadAllInstruments(sb);
        }
        this.channels = this.synth.getChannels();
        if (preferredMidiProgram != 0) {
          // The preferred program applies only to synthesizer channel 0.
          this.channels[0].programChange(preferredMidiProgram);
        }
      }
      // The lookup may ask the user to pick a device.
      this.inputDevice = this.findInputDevice();
      if (this.inputDevice != null) {
        this.inputDevice.open();

        this.inputOpen = true;
      } else {
        if (ObfuscatedContext.osType == 2) {
          this.converter.showMessage(2, this.bundle.getString("No Input MIDI device found. Check the documentation to install the proper Java extension on Mac OS X."));
        } else {
          this.converter.showMessage(2, this.bundle.getString("No Input MIDI device found."));
        }
        this.inputOpen = false;
      }
    } catch (final MidiUnavailableException e) {
      this.converter.showMessage(2, e.getLocalizedMessage());
      e.printStackTrace();
      this.inputOpen = false;
    }
    try {
      if (this.inputDevice == null) {
        this.inputOpen = false;
      } else {
        // Registering this object as the receiver routes the device's messages into send.
        final Transmitter trans = this.inputDevice.getTransmitter();
        trans.setReceiver(this);
      }
    } catch (final MidiUnavailableException e) {
      this.converter.showMessage(2, e.getLocalizedMessage());
      e.printStackTrace();
      this.inputOpen = false;
      this.inputDevice.close();
    }
    // On success the converter switches to input mode, keeping its previous mode, and this object
    // becomes its only playback listener, so start and progress events reach the clock fields.
    if (this.inputOpen) {
      this.savedState = this.converter.getInputMode();
      this.converter.setInputMode(true);
      if (this.converter.hasListener()) {
        this.converter.setListener(false, null);
      }
      this.converter.setListener(false, this);
    }
    // A failed start leaves no open synthesizer behind.
    if (!this.inputOpen && this.synth != null) {
      this.synth.close();
    }
    return this.inputOpen;
  }

  /**
   * Held notes are finished at the region end first, so their sounds reach pendingSounds before
   * the batch is taken and join this sequence.
   */
  public final void flushPending() {
    if (this.noteLists != null) {
      for (int i = 0; i < this.noteLists.length; i++) {
        if (this.noteLists[i] != null) {
          final Iterator ni = this.noteLists[i].iterator();
          while (ni.hasNext()) {
            final NoteEvent note = (NoteEvent)ni.next();
            note.finish(this.startOffset + this.playLength);
          }
          this.noteLists[i].clear();
        }
      }
    }

    final Object[] batch;
    // The batch is swapped out under the lock, so a sound added from send lands either in this
    // batch or in the next one.
    synchronized (this) {
      batch = this.pendingSounds.toArray();
      this.pendingSounds.clear();
    }
    // An empty batch changes nothing. Otherwise the index and tag advance, so later notes form a
    // new sequence, and the batch is appended on the Swing event thread.
    if (batch.length > 0) {
      this.sequenceIndex++;
      this.sequenceTag = ("seq" + String.valueOf(this.sequenceIndex)).intern();

      SwingUtilities.invokeLater(new SequenceAppendTask(this, batch));
    }
  }

  public void close() {
    // Cleared first so that notes arriving during the flush are sounded but not recorded; held
    // notes are still finished by flushPending.
    this.playing = false;
    this.flushPending();
    this.synth.close();
  }

  /**
   * Replaces adding to the piece: each sound is tagged with the current sequence and queued under
   * the lock.
   */
  protected final void addSound(final SimpleSound s) {
    s.getTags().add(this.sequenceTag);
    synchronized (this) {
      this.pendingSounds.add(s);
    }
  }

  public void send(final MidiMessage message, final long timeStamp) {
    // The position is the ms elapsed since the last clock update plus playOffset. For a region of
    // 2.0-6.0 s, startOffset is 2000 and playLength 4000; with playOffset 3500 and 800 ms elapsed,
    // 4300 wraps to 300 and the tick is 2300, which is 2.3 s at 1 ms per tick.
    long playPosition = System.currentTimeMillis() - this.lastClockMillis + this.playOffset; // milliseconds

    // wrap around when past the end of the play region
    if (playPosition > this.playLength) {
      // Only one region length is subtracted.
      playPosition -= this.playLength;
    }

    if (message instanceof ShortMessage) {
      final long tick = playPosition + this.startOffset;
      this.dispatch((ShortMessage)message, tick);
    }
  }

  /**
   * Sounds the note on the synthesizer channel at once unless muted, and records it into the note
   * lists only while playing; the next three overrides follow the same pattern.
   */
  @Override
  protected final void noteOn(final int channel, final int key, final int velocity, final long tick) {
    if (!this.muted) {
      this.channels[channel].noteOn(key, velocity);
    }
    if (this.playing) {
      super.noteOn(channel, key, velocity, tick);
    }
  }

  @Override
  protected final void noteOff(final int channel, final int key, final int velocity, final long tick) {
    if (!this.muted) {
      this.channels[channel].noteOff(key, velocity);
    }
    if (this.playing) {
      super.noteOff(channel, key, velocity, tick);
    }
  }

  @Override
  protected final void controlChange(final int channel, final int cc, final int data2, final long tick) {
    if (!this.muted) {
      this.channels[channel].controlChange(cc, data2);
    }
    if (this.playing) {
      super.controlChange(channel, cc, data2, tick);
    }
  }

  @Override
  protected final void pitchBend(final int channel, final int value, final long tick) {
    if (!this.muted) {
      this.channels[channel].setPitchBend(value);
    }
    if (this.playing) {
      super.pitchBend(channel, value, tick);
    }
  }

  /**
   * A device named in the midiInput preference wins at once. Otherwise the user chooses among
   * several candidates, or a single candidate is taken. A device counts as input when
   * getMaxTransmitters is not 0 (-1 means unlimited), and devices whose vendor starts with "Sun"
   * are skipped. Every device that is not skipped is listed on standard error.
   */
  private MidiDevice findInputDevice() {
    MidiDevice elem = null;
    String pref = (String)ObfuscatedContext.getInstance().getPreference("midiInput", null);
    final MidiDevice.Info[] info = MidiSystem.getMidiDeviceInfo();
    try {
      MidiDevice dev;
      final ArrayList poss = new ArrayList(); // possible devices
      for (int i = 0; i < info.length; i++) {
        if (info[i].getVendor().startsWith("Sun")) {
          continue;
        }
        dev = MidiSystem.getMidiDevice(info[i]);
        final boolean isInput = dev.getMaxTransmitters() != 0;
        System.err.println("" + i + "  " + dev.getMaxTransmitters() + " " + dev.getMaxReceivers() + " " + info[i].getName() + ", " + info[i].getVendor() + ", " + info[i].getVersion() + ", " + info[i].getDescription());
        if (isInput) {
          System.err.println("using " + i + "  " + info[i].getName());
          if (pref != null && info[i].getName().equals(pref)) {
            elem = dev;
            // Clearing the candidates skips the dialog below.
            poss.clear();
            break;
          }
          poss.add(info[i]);
        }
      }
      if (poss.size() > 1) {
        final MidiDevice.Info chosen = (MidiDevice.Info)JOptionPane.showInputDialog(this.converter.getFrame(),
                                                              this.bundle.getString("Please choose the device to use.\n(This device will be stored in your preferences and reused. Edit your \"midiInput\" preference to reset it.)"),
                                                              this.bundle.getString("MIDI Input Device Selection"),
                                                              JOptionPane.QUESTION_MESSAGE,
                                                              null,
                                                              poss.toArray(),
                                                              poss.get(0));
        // A cancelled dialog leaves elem null and pref unchanged.
        if (chosen != null) {
          System.err.println("chosen " + chosen.getName());
          elem = MidiSystem.getMidiDevice(chosen);
          pref = chosen.getName();
        }
      } else if (poss.size() == 1) {
        elem = MidiSystem.getMidiDevice((MidiDevice.Info)poss.get(0));
        pref = ((MidiDevice.Info)poss.get(0)).getName();
      }
    } catch (final MidiUnavailableException e) {
       e.printStackTrace();
    }
    // The name is saved so that later runs match it directly.
    if (pref != null) {
      ObfuscatedContext.getInstance().setPreference("midiInput", pref);
    }
    return elem;
  }

  public final boolean isInputOpen() {
    return this.inputOpen;
  }

  public final void setInputOpen(final boolean value) {
    // Does nothing when input is already in the requested state. Closing flushes and closes the
    // synthesizer before the device, restores the saved input mode and resets playback. Opening
    // delegates to startInput, which sets inputOpen.
    if (value == this.inputOpen) {
      return;
    }
    if (!value) {
      this.inputOpen = false;
      if (this.inputDevice != null) {
        this.close();
        this.inputDevice.close();
      }
      this.converter.setInputMode(this.savedState);
      this.inputDevice = null;
      this.inputOpen = false;
      Playback.reset();
    } else {
      this.startInput();
    }
  }

  /**
   * Listener events pass straight to the converter; only start_playing and play_progress also
   * update the clock.
   */
  public void started() { this.converter.started(); }
  public void precomputed() { this.converter.precomputed(); }
  public void precompute_progress(final double elapsed1, final double total1, final double elapsed2) { this.converter.precompute_progress(elapsed1, total1, elapsed2); }
  public void compute_progress(final double elapsed1, final double total1, final double elapsed2, final double total2) { this.converter.compute_progress(elapsed1, total1, elapsed2, total2); }
  public void computed() { this.converter.computed(); }

  public void start_playing(final double timeRegionStart, final double timeRegionEnd) {
    // Seconds become ms: a region of 1.5-4.0 s gives startOffset 1500 and playLength 2500, and the
    // clock restarts at position 0.
    this.startOffset = (long)(timeRegionStart * 1e3);
    this.playLength = (long)((timeRegionEnd - timeRegionStart) * 1e3);
    this.playOffset = 0L;
    this.lastClockMillis = System.currentTimeMillis();
    this.playing = true;
    this.converter.start_playing(timeRegionStart, timeRegionEnd);
  }

  public void play_progress(final double timeRegionStart, final double timeRegionEnd, final double elapsedTime) {
    // Resyncs the clock to the reported position. A position below the previous one means playback
    // looped, so the notes of that pass are flushed as one sequence on the Swing thread.
    final long oldOffset = this.playOffset;
    this.playOffset = (long)(timeRegionStart * 1e3);
    this.lastClockMillis = System.currentTimeMillis();
    this.converter.play_progress(timeRegionStart, timeRegionEnd, elapsedTime);

    if (oldOffset > this.playOffset) {
      SwingUtilities.invokeLater(new FlushTask(this));
    }
  }

  public void looping(final double timeRegionStart, final double timeRegionEnd) { this.converter.looping(timeRegionStart, timeRegionEnd); }
  public void ending() { this.converter.ending(); }
  public void stopped() { this.converter.stopped(); }
}
