/*
 * Records keyboard input into a piece. A MIDI sequence file is handed to the keyboard input
 * through a system property. Opening the input puts the window in input mode and loops the piece.
 * After the note has played, the test closes the input and stops playback. It then checks that the
 * note became one 440 Hz sound about a quarter second long, tagged seq0. It needs a display and is
 * skipped when the JVM is headless.
 */
package org.zennenor.upic.model.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;
import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.ObfuscatedContext;

public class MidiSynthPlayerTest {

    @Test
    public void keysPlayedWhileThePieceLoopsBecomeSounds() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // A unique empty directory, used as the user home for the application created below.
        File home = File.createTempFile("home", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        // Creates the application only when no usable instance exists yet.
        if (ObfuscatedContext.getInstance() == null || ObfuscatedContext.getInstance().getParams() == null)
            new ObfuscatedContext(new JUpic(new String[0]));
        // the keyboard chosen before (else a dialog asks, since the sequencer has transmitters too)
        ObfuscatedContext.getInstance().setPreference("midiInput", "Stub MIDI Keyboard");
        // the stand-in keyboard plays A4 from 1.5 s to 1.75 s after it is opened
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        // At 480 ticks a quarter note, 1440 is three quarters and 1680 three and a half.
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 64), 1440));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 69, 0), 1680));
        File file = File.createTempFile("keyboard", ".mid");
        file.deleteOnExit();
        // File type 0: a single-track file.
        MidiSystem.write(sequence, 0, file);
        System.setProperty("stub.midi.in", file.getPath());

        Piece piece = new Piece();
        LevelConverter window = new LevelConverter(piece);
        // as the record button of the Parameters toolbar: opening the input plays the piece in a loop
        MidiSynthPlayer input = new MidiSynthPlayer(window);
        input.setInputOpen(true);
        // Opening the input registers a listener on the window and switches it to input mode.
        assertTrue(input.isInputOpen() && window.hasListener() && window.getInputMode());
        // 2.5 s covers the note's end at 1.75 s with time to spare.
        Thread.sleep(2500);
        input.setInputOpen(false);
        assertTrue(!window.getInputMode());
        Playback.stop();
        // An empty task waited for on the event thread. It returns only after work queued there
        // earlier has run, so sounds added on that thread are in the piece before the checks.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {}
        });

        assertEquals(1, piece.getSounds().size());
        SimpleSound sound = (SimpleSound) piece.getSounds().get(0);
        assertEquals(440.0, sound.startval(), 1e-9);
        // 1.75 - 1.5 = 0.25 s, with 0.05 s allowed for timing.
        assertEquals(0.25, sound.getDuration(), 0.05);
        assertTrue(sound.getTags().contains("seq0"));
    }
}
