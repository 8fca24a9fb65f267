/*
 * Drives the running program to check MIDI recording. It first finds the record button in the
 * parameter toolbar and checks that it is disabled. It then writes a MIDI file holding a single
 * note and names that file as the MIDI input through a system property and the midiInput
 * preference. Capture runs for five seconds on a six-second piece that already holds one sound.
 * The test expects a second sound at the note's pitch and length, tagged with a name starting with
 * "seq". The piece and the capture state are changed inside edt runnables.
 */
package org.zennenor.upic.model.midi;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.awt.Component;
import java.io.File;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.AbstractButton;

import org.junit.Test;
import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.panes.ParamsToolbar;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.Context;

/** Recording from the stand-in MIDI keyboard, which plays a MIDI file as if keys were pressed. */
public class MidiCaptureTest {
	@Test(timeout = 60000)
	public void capturedNotesBecomeSoundsOfThePiece() throws Exception {
		final PieceManager pm = start();
		AbstractButton record = null;
		for (Component c : components(component(frame(), ParamsToolbar.class)))
			if (c instanceof AbstractButton && "record a sequence from MIDI input".equals(((AbstractButton)c).getToolTipText()))
				record = (AbstractButton)c;
		assertNotNull(record);
		assertFalse(record.isEnabled()); // refused for an unregistered copy

		Sequence seq = new Sequence(Sequence.PPQ, 480); // 120 beats a minute: 480 ticks are 0.5 s
		Track t = seq.createTrack();
		// Key 69 is A at 440 Hz; it sounds from tick 2400, which is 5 beats or 2.5 s, until tick
		// 2880, 0.5 s later, matching the duration checked at the end.
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 100), 2400));
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 69, 0), 2880));
		File mid = new File(home, "keys.mid");
		MidiSystem.write(seq, 0, mid);
		System.setProperty("stub.midi.in", mid.getPath());
		System.setProperty("stub.audio.out", new File(home, "echo.wav").getPath());
		Context.get().setPref("midiInput", "Stub MIDI Keyboard");
		edt(new Runnable() {
			public void run() { pm.getPiece().setDuration(6); }
		});
		addSounds(pm, sound(0, 6, 110)); // recorded along with the piece

		final MidiCapture capture = new MidiCapture(pm);
		edt(new Runnable() {
			public void run() { capture.setCapturing(true); }
		});
		assertTrue(capture.isCapturing());
		// Five seconds covers the note, which ends 3 s into the sequence.
		Thread.sleep(5000);
		edt(new Runnable() {
			public void run() { capture.setCapturing(false); }
		});
		edt(new Runnable() {
			public void run() {}
		});
		// The sound added before capturing plus the captured note; the captured one comes second.
		assertEquals(2, pm.getPiece().getSounds().size());
		SimpleSound s = (SimpleSound)pm.getPiece().getSounds().get(1);
		assertEquals(440, s.getPoint(0).getF(), 0.01);
		assertEquals(0.5, s.getDuration(), 0.15);
		assertTrue(s.getTag(0).startsWith("seq"));
	}
}
