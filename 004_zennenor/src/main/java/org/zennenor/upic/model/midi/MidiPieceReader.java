package org.zennenor.upic.model.midi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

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

/**
 *  Reads a MIDI sequence into a piece.
 */
public final class MidiPieceReader extends MidiNoteTracker {

    private Sequence sequence;
    private Patch patches[];


    /**
     *  Constructor for the MidiPieceReader object.
     *
     *@param  inputStream  the MIDI data to be read
     */
    public MidiPieceReader(InputStream inputStream) {
        // The base constructor opens the synthesizer and collects the instrument names.
        super();
        try {
            sequence = MidiSystem.getSequence(inputStream);
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A single average rate over the whole sequence. For example, 2,000,000 µs over 960 ticks
        // gives about 0.00208 s per tick.
        this.secondsPerTick =
                sequence.getMicrosecondLength() / 1e6d /
                sequence.getTickLength();

        this.patches = sequence.getPatchList();
        // Replaces the single-instrument default with one setting per patch.
        envelopes = new InstrumentSettings(this.patches);
    }


    /**
     *  Converts the MIDI sequence into a piece.
     *
     *@return    the piece
     */
    public final Piece toPiece() {
        // Unreadable data gives no piece, which the caller reports as a file it could not read.
        if (this.sequence == null) return null;
        this.piece = new Piece();
        this.piece.setDuration(this.sequence.getMicrosecondLength() / 1e6d);
        // translate MIDI notes to sounds
        Track tracks[] = this.sequence.getTracks();
        // The loop runs on the field because addSound reads trackIndex to tag each sound.
        for (this.trackIndex = 0; this.trackIndex < tracks.length;
                ++this.trackIndex) {
            Track track = tracks[this.trackIndex];
            // Fresh lists per track, so a note-off in one track never ends a note from another.
            for (int j = 0; j < activeNotes.length; ++j) {
                this.activeNotes[j] = new ArrayList();
            }
            for (int j = 0; j < track.size(); ++j) {
                MidiEvent event = track.get(j);
                {
                    MidiPieceReader reader = this;
                    MidiMessage message = event.getMessage();
                    long time = event.getTick();
                    // Only short messages matter; meta and system exclusive events are skipped.
                    if (message instanceof ShortMessage) {
                        reader.handleShortMessage((ShortMessage) message, time);
                    }
                }
            }
            // end all notes still sounding at the end of the track
            for (int j = 0; j < activeNotes.length; ++j) {
                ArrayList noteSet = activeNotes[j];
                for (Iterator itNotes = noteSet.iterator(); itNotes.hasNext(); ) {
                    Note aNote = (Note) itNotes.next();
                    // Notes still open end at the track's last tick. A note started on that tick
                    // has zero length and is dropped.
                    aNote.noteOff(
                            track.ticks());
                }
            }
        }
        return this.piece;
    }


    /**
     *  Tags the sound with its track number before adding it.
     *
     *@param  newSound  the sound to add
     */
    public final void addSound(SimpleSound newSound) {
        // Tags each sound with its track, for example track_2.
        newSound.getTags().add(
                ("track_" + this.trackIndex).intern());
        super.addSound(newSound);
    }

}
