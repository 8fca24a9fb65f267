/*
 * Writes small MIDI sequences to files and opens them with the File > Open action into a fresh
 * window. It then checks the sounds that result: timing from ticks, pitch from the key and level
 * from velocity. Tags name the track and program. Notes on zero-based channel 9 get a noise
 * waveform and a percussion tag. Opening may finish after actionPerformed returns, so each test
 * polls the window's piece for up to five seconds before removing the window and asserting.
 */
package org.zennenor.upic.model.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;
import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.actions.OpenPiece;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.ObfuscatedContext;

public class MidiFileReaderTest {

    /**
     * Adds one note on the given zero-based channel: a NOTE_ON at tick on and a NOTE_OFF with
     * velocity 0 at tick off.
     */
    private static void note(Track track, int channel, int key, int velocity, long on, long off) throws Exception {
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, key, velocity), on));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, key, 0), off));
    }

    @Test
    public void midiFileOpensAsAPieceOfSoundsByTrackAndProgram() throws Exception {
        // 480 ticks a quarter note at the default 120 beats a minute: 0.5 s
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track melody = sequence.createTrack();
        // Program 5 on channel 0 from tick 0; the melody's sound reports it as the tag program_5.
        melody.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 5, 0), 0));
        // Key 69 is A4 at 440 Hz; the assertions below expect velocity 64 to come out as level
        // 1.0.
        note(melody, 0, 69, 64, 0, 480);
        Track drums = sequence.createTrack();
        // Zero-based channel 9 is the General MIDI percussion channel. This note runs from 0.5 s
        // to 1.0 s, which makes the piece 1 s long.
        note(drums, 9, 36, 127, 480, 960);
        // A temporary file is deleted and made again as a directory, giving a unique empty
        // directory to use as the user home.
        File home = File.createTempFile("home", "");
        home.delete();
        home.mkdirs();
        // Set before the application is created below, so it starts from this empty home when no
        // usable instance exists yet.
        System.setProperty("user.home", home.getPath());
        if (ObfuscatedContext.getInstance() == null || ObfuscatedContext.getInstance().getParams() == null)
            new ObfuscatedContext(new JUpic(new String[0]));
        File file = new File(home, "song.mid");
        // File type 1 keeps one track per Track, which the reader reports as track_0 and track_1.
        MidiSystem.write(sequence, 1, file);

        // File > Open of a MIDI file, into the untitled window of a new piece
        LevelConverter window = new LevelConverter(new Piece());
        ObfuscatedContext.getInstance().getWindows().add(0, window);
        new OpenPiece(window, file.getPath()).actionPerformed(null);
        // Up to 100 waits of 50 ms, five seconds in all, for the opened piece's sounds.
        for (int i = 0; i < 100 && window.getPiece().getSounds().isEmpty(); i++)
            Thread.sleep(50);
        // Removed before the assertions, so a failing check does not leave it in the shared window
        // list.
        ObfuscatedContext.getInstance().removeWindow(window);
        Piece piece = window.getPiece();
        // The piece is named after the file, without its .mid extension.
        assertEquals("song", piece.getName());
        assertEquals(1.0, piece.getDuration(), 1e-3);
        assertEquals(2, piece.getSounds().size());

        SimpleSound a = (SimpleSound) piece.getSounds().get(0);
        assertEquals(0.0, a.getStart(), 1e-3);
        assertEquals(0.5, a.getEnd(), 1e-3);
        assertEquals(440.0, a.startval(), 1e-9);
        assertEquals(1.0, a.getLevel(), 1e-9);
        assertTrue(a.getTags().contains("track_0"));
        assertTrue(a.getTags().contains("program_5"));

        SimpleSound drum = (SimpleSound) piece.getSounds().get(1);
        assertEquals(0.5, drum.getStart(), 1e-3);
        assertEquals(":base:WhiteNoise", drum.getWaveform());
        assertTrue(drum.getTags().contains("track_1"));
        assertTrue(drum.getTags().contains("percussion"));
    }

    /** A note on MIDI channel 11 (zero-based 10) is melodic: it is read as the same note on channel 1, no drum. */
    @Test
    public void aNoteOnMidiChannel11IsNoPercussion() throws Exception {
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        note(track, 0, 69, 64, 0, 480);
        // Zero-based channel 10 with the same key and timing, so any difference from the first
        // note could only come from the channel.
        note(track, 10, 69, 64, 0, 480);
        File file = File.createTempFile("channel11", ".mid");
        MidiSystem.write(sequence, 1, file);
        // The home directory is redirected only when the application still has to be created here.
        if (ObfuscatedContext.getInstance() == null || ObfuscatedContext.getInstance().getParams() == null) {
            System.setProperty("user.home", java.nio.file.Files.createTempDirectory("home").toString());
            new ObfuscatedContext(new JUpic(new String[0]));
        }
        LevelConverter window = new LevelConverter(new Piece());
        ObfuscatedContext.getInstance().getWindows().add(0, window);
        new OpenPiece(window, file.getPath()).actionPerformed(null);
        // Waits for both notes, not just the first.
        for (int i = 0; i < 100 && window.getPiece().getSounds().size() < 2; i++)
            Thread.sleep(50);
        ObfuscatedContext.getInstance().removeWindow(window);
        SimpleSound a = (SimpleSound) window.getPiece().getSounds().get(0), b = (SimpleSound) window.getPiece().getSounds().get(1);
        assertEquals(a.getWaveform(), b.getWaveform());
        assertEquals(a.getTags(), b.getTags());
    }
}
