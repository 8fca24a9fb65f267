package org.zennenor.upic.model.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.Preferences;

public class MidiSynthPlayerTest {

    @Test
    public void notesPlayedOnTheKeyboardWhilePlayingBecomeSounds() throws Exception {
        if (ObfuscatedContext.getInstance() == null)
            new ObfuscatedContext().setPreferences(new Preferences());
        // the keyboard chosen before (else a dialog asks, since the sequencer has transmitters too)
        ObfuscatedContext.getInstance().setPreference("midiInput", "Stub MIDI Keyboard");
        // the stand-in keyboard plays A4 from 0.1 s to 0.35 s after it is opened
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 64), 96));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 69, 0), 336));
        File file = File.createTempFile("keyboard", ".mid");
        file.deleteOnExit();
        MidiSystem.write(sequence, 0, file);
        System.setProperty("stub.midi.in", file.getPath());

        Piece piece = new Piece();
        LevelConverter window = new LevelConverter(piece);
        MidiSynthPlayer player = new MidiSynthPlayer(window);
        player.setInputOpen(true);
        assertTrue(player.isInputOpen());
        assertTrue(window.getInputMode());
        // playback of the piece starts: what is played from now on is recorded
        player.start_playing(0.0, 10.0);
        Thread.sleep(800);
        player.setInputOpen(false);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {}
        });

        assertEquals(1, piece.getSounds().size());
        SimpleSound sound = (SimpleSound) piece.getSounds().get(0);
        assertEquals(440.0, sound.startval(), 1e-9);
        assertEquals(0.25, sound.getDuration(), 0.05);
        assertTrue(sound.getTags().contains("seq0"));
    }
}
