package org.zennenor.upic.app;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JToggleButton;

import org.junit.Test;
import org.zennenor.upic.app.panes.ParamsToolbar;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.AppContext;

/** Notes played on the MIDI keyboard while recording become sounds of the piece. */
public class MidiCaptureTest {
	@Test
	public void recordCapturesTheKeyboardIntoThePiece() throws Exception {
		// the stand-in keyboard plays an A (440 Hz) for a second, once the piece plays
		Sequence seq = new Sequence(Sequence.PPQ, 500);
		Track track = seq.createTrack();
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 100), 7000));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 69, 0), 8000));
		File mid = File.createTempFile("keyboard", ".mid");
		MidiSystem.write(seq, 0, mid);
		System.setProperty("stub.midi.in", mid.getPath());
		Program.start();
		AppContext.getInstance().putPreference("midiInput", "Stub MIDI Keyboard");
		final JToggleButton record = (JToggleButton) Program.find(
				(ParamsToolbar) Program.find(Program.frame, ParamsToolbar.class), JToggleButton.class);
		Runnable click = new Runnable() {
			public void run() {
				record.doClick();
			}
		};
		Program.edt(click);
		assertTrue(record.isSelected());
		Thread.sleep(10000);
		Program.edt(click);
		Thread.sleep(500);
		Program.settle(); // the captured sequence is put into the piece on the event thread
		boolean captured = false;
		for (Iterator i = Program.app.getPiece().getSounds().iterator(); i.hasNext();) {
			Object s = i.next();
			if (s instanceof SimpleSound && ((SimpleSound) s).hasTag("seq0"))
				captured = Math.abs(((SimpleSound) s).getPoint(0).getF() - 440) < 1;
		}
		assertTrue(captured);
	}
}
