/*
 * Exercises the File menu of the running program end to end. It covers saving and reopening pieces
 * in both formats and from the recent list, the overwrite question, MIDI import, libraries,
 * inserting and exporting audio, exporting the view as a picture, and closing an unsaved new
 * piece. As in the other menu tests, one program started for the class is kept in a static field,
 * and each test starts from a piece of two sounds. Opening a file adds a document context, so
 * opened polls the context count to learn when the program has finished. Audio checks go through
 * exportedPeak, which renders the piece to a WAVE file and reads back its loudest sample in a time
 * window.
 */
package org.zennenor.upic.app.actions;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.Context;

/** The File menu: pieces and MIDI files read and written, audio in and out, pictures. */
public class FileMenuTest {
	static PieceManager pm;

	@BeforeClass
	public static void startProgram() throws Exception {
		pm = start();
	}

	@Before
	public void piece() throws Exception {
		choose("Select All");
		choose("Delete");
		addSounds(pm, sound(0, 1, 220), sound(1, 2, 440));
	}

	/** Waits for the program to open another piece, and returns its manager. */
	static PieceManager opened(int before) throws InterruptedException {
		// Polls up to 200 × 50 ms = 10 s for the count of document contexts to change, then
		// requires exactly one more.
		for (int i = 0; i < 200 && Context.get().getDocumentContexts().size() == before; i++)
			Thread.sleep(50);
		assertEquals(before + 1, Context.get().getDocumentContexts().size());
		return manager();
	}

	@Test
	public void savedPieceOpensAgainWithTheSameContent() throws Exception {
		// Both piece formats are written and read back.
		for (String name : new String[] { "piece.upic", "piece.upiz" }) {
			File f = new File(home, name);
			chooseLater("Save Piece As...");
			chooseFile(f);
			assertTrue(f.length() > 0);
			int before = Context.get().getDocumentContexts().size();
			chooseLater("Open Piece...");
			chooseFile(f);
			PieceManager again = opened(before);
			// The reopened piece must hold sounds equal to the saved ones; it is closed so the
			// context count returns to where it was.
			assertEquals(pm.getPiece().getSounds(), again.getPiece().getSounds());
			close(again);
		}
		final javax.swing.JMenu recent = (javax.swing.JMenu)item("Open Recent");
		edt(new Runnable() {
			// The menu is selected on the EDT before its items are read.
			public void run() { recent.setSelected(true); }
		});
		// At least the two pieces just saved and opened should be listed.
		assertTrue(recent.getItemCount() >= 2);
		int before = Context.get().getDocumentContexts().size();
		// Both saved files hold the same sounds, so the first entry must reopen that content
		// whichever file it names.
		final javax.swing.JMenuItem last = recent.getItem(0);
		edt(new Runnable() {
			public void run() { last.doClick(); }
		});
		PieceManager again = opened(before);
		assertEquals(pm.getPiece().getSounds(), again.getPiece().getSounds());
		close(again);
	}

	@Test
	public void closingTheOverwriteQuestionKeepsTheFile() throws Exception {
		File f = new File(home, "kept.upic");
		chooseLater("Save Piece As...");
		chooseFile(f);
		// The bytes of the first save, to be compared after the second save is refused.
		byte[] saved = java.nio.file.Files.readAllBytes(f.toPath());
		// The added sound makes a second save differ from the first.
		addSounds(pm, sound(2, 3, 330));
		chooseLater("Save Piece As...");
		chooseFile(f);
		Window question = null;
		// Polls up to 400 × 50 ms = 20 s for any showing window that contains a JOptionPane.
		for (int i = 0; i < 400 && question == null; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (Component c : components(w))
						if (c instanceof JOptionPane) question = w;
			if (question == null) Thread.sleep(50);
		}
		assertNotNull(question);
		final Window q = question;
		edt(new Runnable() {
			// Closes the question as the title bar would, rather than pressing one of its buttons.
			public void run() { q.dispatchEvent(new WindowEvent(q, WindowEvent.WINDOW_CLOSING)); }
		});
		// Waits up to 4 s for the question to hide. The empty runnable then lets queued EDT work
		// finish before the file is read.
		for (int i = 0; i < 200 && q.isShowing(); i++) Thread.sleep(20);
		edt(new Runnable() {
			public void run() {}
		});
		// Unchanged bytes show that closing the question counted as declining the overwrite.
		assertArrayEquals(saved, java.nio.file.Files.readAllBytes(f.toPath()));
	}

	@Test
	public void midiFileOpensAsAPieceWithASoundPerNote() throws Exception {
		// 480 ticks per quarter note. Note 69 sounds from tick 0 to 480 and note 81 from 480 to
		// 960, back to back and an octave apart.
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track t = seq.createTrack();
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 100), 0));
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 69, 0), 480));
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 81, 100), 480));
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 81, 0), 960));
		File mid = new File(home, "tune.mid");
		MidiSystem.write(seq, 0, mid);
		int before = Context.get().getDocumentContexts().size();
		chooseLater("Open Piece...");
		chooseFile(mid);
		PieceManager opened = opened(before);
		Piece p = opened.getPiece();
		// Closed before the assertions so that a failure does not leave the piece open. The piece
		// object is still held for checking.
		close(opened);
		assertEquals(2, p.getSounds().size());
		SimpleSound a = (SimpleSound)p.getSounds().get(0), b = (SimpleSound)p.getSounds().get(1);
		// Under standard MIDI tuning, notes 69 and 81 are 440 Hz and 880 Hz.
		assertEquals(440, a.getPoint(0).getF(), 0.01);
		assertEquals(880, b.getPoint(0).getF(), 0.01);
		assertEquals(a.getEnd(), b.getStart(), 1e-6);
		// The first sound carries a tag naming its track.
		assertTrue(a.hasTag("track_0"));
	}

	@Test
	public void insertLibraryAddsAnotherPiece() throws Exception {
		File lib = new File(home, "lib.upic");
		chooseLater("Save Piece As...");
		chooseFile(lib);
		// The current piece is saved and then inserted into itself as a library, so the count must
		// grow by one.
		int before = pm.getPiece().getLibrarys().size();
		chooseLater("Insert Library...");
		chooseFile(lib);
		assertEquals(before + 1, pm.getPiece().getLibrarys().size());
	}

	/** A library found elsewhere takes the file's name without the .upic suffix; a .upiz one keeps its file. */
	@Test
	public void libraryFoundElsewhereIsNamedAfterItsFile() throws Exception {
		org.zennenor.upic.model.SoundLibrary lib = new org.zennenor.upic.model.SoundLibrary("gone", "", null, false);
		lib.setLocalPath(new File(home, "shapes.upic"));
		// The name comes from the file name without its suffix.
		assertEquals("shapes", lib.getName());
		assertTrue(lib.localPath(), lib.localPath().endsWith("/shapes.upic"));
		lib.setLocalPath(new File(home, "shapes.upiz"));
		assertTrue(lib.localPath(), lib.localPath().endsWith("/shapes.upiz"));
	}

	/**
	 * Refused for an unregistered copy; behind the check the file becomes a sampled waveform and a
	 * sound, heard at the level of another sound though its tone starts after faint hiss; a tone's
	 * pitch is found, not an octave below.
	 */
	@Test
	public void insertSampleMakesASampledWaveformAndASound() throws Exception {
		// 2400 samples of hiss at 8000 per second last 0.3 s, and the second of tone follows, so
		// the file lasts 1.3 s, as the duration check below expects.
		File wav = tone("la.wav", 8000, 2400, 220);
		choose("Select All");
		choose("Delete");
		int waveforms = pm.getPiece().getWaveforms().size();
		chooseLater("Insert Audio File...");
		// Answering No to the unregistered prompt must add no waveform.
		press(window(" pro function"), "No");
		assertEquals(waveforms, pm.getPiece().getWaveforms().size());

		// Calling finishInvokedLater directly runs the step that lies behind the check.
		final InsertSample action = new InsertSample(pm);
		edt(new Runnable() {
			public void run() { action.finishInvokedLater(wav); }
		});
		assertEquals(waveforms + 1, pm.getPiece().getWaveforms().size());
		SampleWaveform w = (SampleWaveform)pm.getPiece().getWaveforms().get(waveforms);
		assertEquals("la", w.getName());
		assertEquals(1.3, w.duration(), 1e-6);
		// The detected pitch may be off by up to 4 Hz.
		assertEquals(220, w.getDefaultPitch(), 4);
		addSounds(pm, sound(0, 1, 440)); // placed after the sample's sound, at 1.3
		// The sample's sound and the added sound must peak within 25% of each other, in spite of
		// the sample's quiet lead.
		assertEquals(1, exportedPeak(0, 1.3) / (double)exportedPeak(1.3, 2.3), 0.25);

		final File text = new File(home, "x.wav"); // not audio: asked for once, then left silent
		java.nio.file.Files.write(text.toPath(), "text".getBytes());
		// Posted with invokeLater, so the test thread stays free to answer the dialog this raises.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { action.finishInvokedLater(text); }
		});
		press(window("File not found"), "No");
		// A waveform is still added for the unreadable file.
		final SampleWaveform bad = (SampleWaveform)pm.getPiece().getWaveforms().get(waveforms + 1);
		SwingUtilities.invokeLater(new Runnable() {
			// Reading the bad waveform again must not ask a second time.
			public void run() { bad.iterator(null); } // as painting and Export do
		});
		// After half a second, no "File not found" dialog may be showing.
		Thread.sleep(500);
		for (Window d : Window.getWindows())
			assertFalse(d.isShowing() && d instanceof Dialog && "File not found".equals(((Dialog)d).getTitle()));
		assertEquals(0, bad.duration(), 0);
		assertTrue(exportedPeak(1.3, 2.3) > 10000); // the other sound is still heard

		final File mi = tone("mi.wav", 22050, 0, 660); // a period of 33.4 samples: not its octave below
		edt(new Runnable() {
			public void run() { action.finishInvokedLater(mi); }
		});
		assertEquals(660, ((SampleWaveform)pm.getPiece().getWaveforms().get(waveforms + 2)).getDefaultPitch(), 4);
	}

	/** Writes a second of a tone, after lead samples of faint hiss, as a 16-bit WAVE file in home. */
	static File tone(String name, int rate, int lead, double hz) throws Exception {
		// Returns the written file in home.
		File wav = new File(home, name);
		// Two bytes per sample, mono.
		byte[] b = new byte[(lead + rate) * 2];
		for (int i = 0; i < lead + rate; i++) {
			// Hiss values run from −20 to 20. The tone's amplitude of 16000 stays inside the range
			// of a short.
			short v = (short)(i < lead ? i % 41 - 20 : 16000 * Math.sin(2 * Math.PI * hz * i / rate));
			// Low byte first, matching the little-endian format declared below.
			b[2 * i] = (byte)v;
			b[2 * i + 1] = (byte)(v >> 8);
		}
		// The frame length is the lead plus one second of samples.
		AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(b),
				new AudioFormat(rate, 16, 1, true, false), lead + rate), AudioFileFormat.Type.WAVE, wav);
		return wav;
	}

	/** A piece naming a sample that cannot be read is drawn, then asks where the file is. */
	@Test
	public void pieceWithAMissingSampleAsksOutsidePainting() throws Exception {
		File wav = new File(home, "s.wav"), f = new File(home, "s.upic"), moved = new File(home, "moved.upic");
		// 1600 zero bytes are 800 16-bit frames, a tenth of a second of silence at 8000 per
		// second.
		AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(new byte[1600]),
				new AudioFormat(8000, 16, 1, true, false), 800), AudioFileFormat.Type.WAVE, wav);
		final SampleWaveform sample = new SampleWaveform();
		sample.setName("s");
		sample.setPath(wav.toURI().toString());
		edt(new Runnable() {
			// The sample is added to the document bean directly, on the EDT.
			public void run() { pm.getDocumentBean().getChild("waveforms").addValue("0", sample); }
		});
		chooseLater("Save Piece As...");
		chooseFile(f);
		// Renames the reference in the saved text so that the reopened piece names a file that
		// does not exist.
		String text = new String(java.nio.file.Files.readAllBytes(f.toPath())).replace("s.wav", "gone.wav");
		java.nio.file.Files.write(moved.toPath(), text.getBytes());
		int before = Context.get().getDocumentContexts().size();
		chooseLater("Open Piece...");
		chooseFile(moved);
		Window d = window("File not found");
		edt(new Runnable() {
			public void run() {
				// Runs on the EDT while the dialog is up. If the dialog had been raised during
				// painting, a paint frame would sit below it on this stack.
				for (StackTraceElement e : new Throwable().getStackTrace())
					assertFalse(e.toString(), e.getMethodName().startsWith("paint"));
			}
		});
		// Declining still opens the piece, which is then closed.
		press(d, "No");
		close(opened(before));
	}

	/** Refused for an unregistered copy; behind the check the piece is rendered into the file. */
	@Test
	public void exportWritesThePieceAsAudio() throws Exception {
		chooseLater("Export...");
		press(window(" pro function"), "No");
		// The prompt was declined, but exportedPeak writes the audio as the step behind the check
		// does.
		assertTrue(exportedPeak(0, 2) > 10000); // the two sounds, scaled to the loudest
	}

	/** Exports the piece as Export does behind its check; returns its peak from, to seconds. */
	static int exportedPeak(double from, double to) throws Exception {
		File wav = new File(home, "out.wav");
		// The write may finish after it returns.
		new ExportPiece(pm, false).write(new FileOutputStream(wav), wav);
		AudioInputStream in = null;
		// Polls up to 200 × 100 ms = 20 s until the file parses and its frame count × 2 equals the
		// file length minus a 44-byte header, meaning all 16-bit mono data has been written.
		for (int i = 0; i < 200 && in == null; i++) {
			Thread.sleep(100);
			try {
				in = AudioSystem.getAudioInputStream(wav);
				if (in.getFrameLength() * 2 != wav.length() - 44) in = null;
			} catch (Exception e) {
			}
		}
		assertNotNull(in);
		float rate = in.getFormat().getFrameRate();
		// The rendered length must match the piece's duration within 0.01 s.
		assertEquals(pm.getPiece().getDuration(), in.getFrameLength() / rate, 0.01);
		byte[] b = new byte[(int)in.getFrameLength() * 2];
		// Reads until the buffer is full or the stream ends.
		for (int n = 0, k; n < b.length && (k = in.read(b, n, b.length - n)) > 0;) n += k;
		int peak = 0;
		// Two bytes per frame. For example, from 1.3 s at 44100 frames per second the scan starts
		// at byte 2 × 57330 = 114660.
		for (int i = 2 * (int)(from * rate); i < Math.min(b.length, 2 * (int)(to * rate)); i += 2)
			peak = Math.max(peak, Math.abs((short)((b[i + 1] << 8) | (b[i] & 0xff))));
		return peak;
	}

	@Test
	public void exportAsPictureWritesTheView() throws Exception {
		File png = new File(home, "view.png");
		chooseLater("Export as Picture...");
		chooseFile(png);
		BufferedImage img = null;
		// Polls up to 100 × 50 ms, reading the picture once the file is no longer empty.
		for (int i = 0; i < 100 && img == null; i++, Thread.sleep(50))
			if (png.length() > 0) img = ImageIO.read(png);
		// The picture must be as wide as the view's component.
		assertEquals(pm.getActiveView().getComponent().getWidth(), img.getWidth());
	}

	@Test
	public void newPieceAndCloseAskingToSave() throws Exception {
		int before = Context.get().getDocumentContexts().size();
		choose("New Piece");
		PieceManager second = opened(before);
		// The added sound gives the new piece unsaved changes.
		addSounds(second, sound(0, 1, 330));
		chooseLater("Close");
		// Declining to save closes the piece, so the context count returns to where it was before
		// New Piece.
		press(window("Select an Option"), "No");
		assertEquals(before, Context.get().getDocumentContexts().size());
	}
}
