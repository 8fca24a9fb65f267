/*
 * Reads a standard MIDI file with javax.sound.midi and converts it into a Piece. The constructor
 * parses the sequence, derives the average seconds per tick and loads conversion settings. toPiece
 * then walks each track and passes its short messages to the inherited dispatch, so finished notes
 * arrive at addSound, which tags them with the track number before they join the piece. If parsing
 * fails, an error status is set and toPiece returns an empty piece.
 */
package org.zennenor.upic.model.midi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Patch;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.io.PropertiesParser;

public class MidiFileReader extends MidiEventConverter {
  private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(MidiFileReader.class);

  private Sequence sequence;
  private Patch[] patches;

  public MidiFileReader(final InputStream stream) {
    try {
      this.sequence = MidiSystem.getSequence(stream);
    } catch (final InvalidMidiDataException e) {
      ObfuscatedContext.getInstance().setStatus(3, bundle.getString("Invalid MIDI file."));
      return;
    } catch (final IOException e) {
      ObfuscatedContext.getInstance().setStatus(3, bundle.getString("Could not read MIDI file."));
      return;
    }
    // Average seconds per tick over the whole file, so every tick is scaled the same way whatever
    // the tempo changes; 120 s over 96000 ticks gives 0.00125 s per tick.
    this.secondsPerTick = sequence.getMicrosecondLength() / 1e6 / sequence.getTickLength();
    this.patches = this.sequence.getPatchList();
    // Settings come from a bundled properties file; if reading it fails, the fallback below builds
    // them from the file's patch list.
    final URL midiSettings = ClassHelper.getResource("/upic/model/midi/midiSettings.txt");
    InputStream input = null;
    try {
      input = midiSettings.openStream();
      final BufferedReader reader = new BufferedReader(new InputStreamReader(input));
      this.settings = (ConversionSettings)new PropertiesParser(reader, "midiSettings").parse();
    } catch (final IOException ioe) {
      System.err.println("Could not find default midi settings");
      ioe.printStackTrace();
    } finally {
      if (input != null) {
        try { input.close(); } catch (final IOException closing) { }
      }
    }
    // Also covers a parser that returns null.
    if (this.settings == null) {
      this.settings = new ConversionSettings(patches);
    }
  }

  public final Piece toPiece() {
    this.piece = new Piece();
    if (this.sequence == null) {
      return this.piece;
    }
    final double duration = this.sequence.getMicrosecondLength() / 1e6;
    this.piece.setDuration(duration);

    final Track[] tracks = this.sequence.getTracks();
    // currentTrack doubles as the loop index so that addSound can tag each sound with the track
    // being read.
    for (this.currentTrack = 0; this.currentTrack < tracks.length; this.currentTrack++) {
      final Track track = tracks[this.currentTrack];
      // Fresh lists for each track stop a note in the next track from ending a note held at the
      // end of this one; program changes still carry over between tracks.
      for (int i = 0; i < this.noteLists.length; i++) {
        this.noteLists[i] = new ArrayList();
      }
      for (int i = 0; i < track.size(); i++) {
        final MidiEvent ev = track.get(i);
        final MidiMessage message = ev.getMessage();
        // Meta and system-exclusive messages are skipped.
        if (message instanceof ShortMessage) {
          this.dispatch((ShortMessage)message, ev.getTick());
        }
      }
      for (int i = 0; i < this.noteLists.length; i++) {
        final Iterator ni = this.noteLists[i].iterator();
        while (ni.hasNext()) {
          final NoteEvent note = (NoteEvent)ni.next();
          note.finish(track.ticks()); // notes still held end with the track
        }
      }
    }
    return this.piece;
  }

  /**
   * Tags each sound with its track, such as track_2, before it joins the piece.
   */
  public final void addSound(final SimpleSound s) {
    s.getTags().add(("track_" + this.currentTrack).intern());
    super.addSound(s);
  }
}
