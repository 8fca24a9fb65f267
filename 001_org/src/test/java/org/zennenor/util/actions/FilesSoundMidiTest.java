/*
 * Tests the main window's File and Tools menu actions, plus MIDI recording, against one window
 * that the program opens once for the whole class and that every test reuses. Each test puts its
 * own piece into that window, or opens new windows through the open actions. The tests then check
 * what comes out: files, rendered samples, the WAV file the audio output writes, windows and
 * dialogs. Shared state survives from one test to the next: the window's document, the SoundPlayer
 * volume, the looping flag and system properties. Tests that change any of these set them back
 * afterwards.
 */
package org.zennenor.util.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.panes.ScaleEditor;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.FunctionalWaveform;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.upic.model.SoundRenderer;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.upic.model.midi.MidiPlayer;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;

/**
 * Files, sound and MIDI, run from the main window's File menu as the program
 * builds it. Actions refused to an unregistered copy are tested from behind
 * that check.
 */
public class FilesSoundMidiTest {
	/**
	 * Gives each test a fresh directory for the files it writes and reads, and deletes it after
	 * the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The main window, opened as the started program opens it after its checks. */
	static PieceWorkspace app;

	/**
	 * Runs once before all tests, so every test works in the same window and with the same
	 * HighCContext.
	 */
	@BeforeClass
	public static void openWindow() throws Exception {
		// Points the home directory at a new empty temporary directory, so preferences and files
		// under the real home are neither read nor changed.
		System.setProperty("user.home", java.nio.file.Files.createTempDirectory("home").toString());
		// Creates the context only when there is none or it has no parameters, so an earlier setup
		// in the same JVM is kept.
		if (HighCContext.getInstance() == null || HighCContext.getInstance().getParams() == null)
			new HighCContext(new JUpic(new String[0]));
		// Starts the program on the event thread and waits for it, so the window list is filled
		// before it is read below.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JUpic.main(new String[0]);
			}
		});
		List windows = HighCContext.getInstance().getWindows();
		// Takes the window added last as the main window, which assumes JUpic.main adds its
		// workspace after any windows that already exist.
		app = (PieceWorkspace)windows.get(windows.size() - 1);
	}

	/**
	 * Finds a menu by its exact text, then the item with that label, and returns the Action behind
	 * it. Null entries such as separators are skipped, and a missing item fails the test with the
	 * path it looked for.
	 */
	static Action item(String menu, String label) {
		JMenuBar bar = ((JFrame)app.getFrame()).getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			if (m != null && m.getText().equals(menu))
				for (int j = 0; j < m.getItemCount(); j++)
					if (m.getItem(j) != null && label.equals(m.getItem(j).getText()))
						return m.getItem(j).getAction();
		}
		throw new AssertionError(menu + " > " + label);
	}

	/**
	 * Posts an empty task and waits for it, so every event queued on the event thread before it
	 * has already run.
	 */
	static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** A piece of one second with a 440 Hz sine sound. */
	static Piece sinePiece() {
		// Adds two points of 440 at times 0 and 1, giving one steady 440 Hz sound over the
		// one-second piece.
		Piece piece = new Piece();
		piece.setDuration(1.0);
		SimpleSound sound = new SimpleSound();
		sound.addPoint(0, 440);
		sound.addPoint(1, 440);
		piece.addSound(sound);
		return piece;
	}

	/** Shows the piece in the main window. */
	static void show(final Piece piece) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				app.setDocument(piece);
			}
		});
	}

	/**
	 * Reads bytes as big-endian signed 16-bit samples. For example, {0x01, 0xFF} gives 511 and
	 * {0xFF, 0x00} gives -256; an odd trailing byte is ignored.
	 */
	static short[] samples(byte[] b) {
		short[] s = new short[b.length / 2];
		for (int i = 0; i < s.length; i++)
			s[i] = (short)((b[2 * i] << 8) | (b[2 * i + 1] & 0xff));
		return s;
	}

	/**
	 * Gives the piece a waveform, an envelope, a sound that uses both, a template and a time
	 * scale, then saves it under two extensions and checks that each file reads back equal.
	 */
	@Test
	public void savedPieceOpensAgain() throws Exception {
		// Uses whatever piece the window holds at this point, so the test depends on the document
		// left by earlier tests.
		Piece piece = (Piece)app.getDocument();
		FunctionalWaveform wave = new FunctionalWaveform("wave", "sin(2*3.14159*f*t)");
		// Passing the current size as the index appends the element after the existing ones; the
		// same holds for envelopes and templates below.
		piece.setWaveform(piece.getWaveforms().size(), wave);
		Envelope env = new Envelope("env");
		env.addPoint(0, 0);
		env.addPoint(0.3, 1);
		env.addPoint(1, 0);
		piece.setEnvelope(piece.getEnvelopes().size(), env);
		SimpleSound sound = new SimpleSound();
		sound.setWaveform("wave");
		sound.setEnvelope("env");
		sound.setLevel(0.5);
		sound.addPoint(0.5, 440);
		sound.addPoint(2, 660);
		piece.addSound(sound);
		SoundTemplate pattern = new SoundTemplate("pattern");
		pattern.setSound(0, (SimpleSound)sound.clone());
		piece.setTemplate(piece.getTemplates().size(), pattern);
		ArrayList scales = new ArrayList();
		scales.add(new TimeScale("waltz", 90, 3, 4));
		piece.setProp("timeScales", new ScaleEditor.ScalesArray(scales));

		SaveAction save = (SaveAction)item("File", "Save Piece As...");
		OpenDocument open = (OpenDocument)item("File", "Open Piece...");
		String[] names = { "text.upic", "compressed.upiz" };
		for (int i = 0; i < names.length; i++) {
			File f = new File(tmp.getRoot(), names[i]);
			// The current file is set before writing because the save action is given the target
			// without going through its file chooser.
			save.currentFile = f;
			save.writeToStream(new FileOutputStream(f), f);
			// Runs the loader on the test thread instead of starting it as a thread, and flushes
			// afterwards so the window it opens on the event thread exists before the search.
			new FileLoadThread(open, f, open.getClass()).run();
			flush();
			Piece read = null;
			List windows = HighCContext.getInstance().getWindows();
			for (int w = 0; w < windows.size(); w++) {
				Object d = ((DocumentWindow)windows.get(w)).getDocument();
				// Skips the original piece and matches the piece whose name property starts the
				// file name, for example "text" for "text.upic".
				if (d != piece && d instanceof Piece && names[i].startsWith(String.valueOf(((Piece)d).getProp("name"))))
					read = (Piece)d;
			}
			assertNotNull(names[i], read);
			assertEquals(piece, read);
			assertEquals(scales, ((ScaleEditor.ScalesArray)read.getProp("timeScales")).getScales());
		}
	}

	/** Writes mono 16-bit 44100 Hz FLAC with verbatim subframes of 4096 samples. */
	static void writeFlac(short[] s, File f) throws Exception {
		// Builds the whole file in memory first: a stream marker and metadata block header, a
		// 34-byte info block, then one frame per run of up to 4096 samples.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(new byte[] { 'f', 'L', 'a', 'C', (byte)0x80, 0, 0, 34 });
		byte[] info = new byte[34];
		info[0] = info[2] = 0x10;
		// Packs the sample rate, the format fields and the total sample count into one 64-bit
		// word. The count sits in the low bits, and the loop below writes the word big-endian into
		// info[10..17].
		long rateChannelsBitsLength = (44100L << 44) | (15L << 36) | s.length;
		for (int i = 0; i < 8; i++)
			info[10 + i] = (byte)(rateChannelsBitsLength >> (56 - 8 * i));
		out.write(info);
		// n numbers the frames. For 11025 samples this gives frames 0, 1 and 2, holding 4096, 4096
		// and 2833 samples.
		for (int start = 0, n = 0; start < s.length; start += 4096, n++) {
			int len = Math.min(4096, s.length - start);
			java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
			// The last two bytes hold len - 1 big-endian, so 2833 samples are written as 2832.
			frame.write(new byte[] { (byte)0xff, (byte)0xf8, 0x79, 0x08, (byte)n, (byte)((len - 1) >> 8), (byte)(len - 1) });
			// The 8-bit header CRC covers only the header bytes written so far.
			frame.write(crc(frame.toByteArray(), 8, 0x07));
			frame.write(0x02);
			// Writes each sample high byte first; ByteArrayOutputStream.write keeps only the low 8
			// bits of the int it is given.
			for (int i = 0; i < len; i++) {
				frame.write(s[start + i] >> 8);
				frame.write(s[start + i]);
			}
			// The 16-bit CRC covers the whole frame, header CRC and samples included, and is
			// appended high byte first.
			int crc = crc(frame.toByteArray(), 16, 0x8005);
			frame.write(crc >> 8);
			frame.write(crc);
			frame.writeTo(out);
		}
		FileOutputStream fo = new FileOutputStream(f);
		out.writeTo(fo);
		fo.close();
	}

	/**
	 * Computes a CRC of the given width, shifting most significant bit first from a zero start,
	 * with no reflection and no final XOR. For example, crc({0x01}, 8, 0x07) shifts the 1 up to
	 * 0x80 and returns 0x07 on the eighth shift.
	 */
	static int crc(byte[] b, int bits, int poly) {
		int c = 0, top = 1 << (bits - 1), mask = (1 << bits) - 1;
		for (int i = 0; i < b.length; i++) {
			// Lines each byte up under the top of the register, so the same loop serves both 8 and
			// 16 bits.
			c ^= (b[i] & 0xff) << (bits - 8);
			for (int k = 0; k < 8; k++)
				c = ((c & top) != 0 ? (c << 1) ^ poly : c << 1) & mask;
		}
		return c;
	}

	/**
	 * Checks that inserting a WAV or FLAC file adds a sample with the file's duration and pitch.
	 * It also checks that the sample's path is stored relative to a saved piece, and that leading
	 * hiss changes neither the heard level nor the pitch that is found.
	 */
	@Test
	public void insertAudioFileLoadsASample() throws Exception {
		// A 440 Hz tone of half a second at 22050 Hz.
		byte[] b = new byte[2 * 11025];
		// 11025 frames at 22050 Hz last 0.5 s; each sample is stored low byte first, matching the
		// little-endian format given to AudioSystem.write below.
		for (int i = 0; i < 11025; i++) {
			short s = (short)(16000 * Math.sin(2 * Math.PI * 440 * i / 22050.0));
			b[2 * i] = (byte)s;
			b[2 * i + 1] = (byte)(s >> 8);
		}
		File f = new File(tmp.getRoot(), "tone.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), new AudioFormat(22050, 16, 1, true, false), 11025),
			AudioFileFormat.Type.WAVE, f);

		// Behind the restriction check of actionPerformed, which refuses an unregistered copy.
		AbstractOpenFile insert = (AbstractOpenFile)item("File", "Insert Audio File...");
		// Calls the file handler directly, so no file chooser is shown.
		insert.processFile(f);
		// The waveform is looked up by the file name without its extension.
		SampleWaveform sample = (SampleWaveform)((Piece)app.getDocument()).getWaveform("tone");
		assertEquals(0.5, sample.duration(), 1e-3);
		assertEquals(440, sample.getDefaultPitch(), 5);

		// The same tone at 44100 Hz as FLAC.
		short[] tone = new short[11025];
		// The same 11025 samples at 44100 Hz last 0.25 s, which the duration check below expects.
		for (int i = 0; i < tone.length; i++)
			tone[i] = (short)(16000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
		File flac = new File(tmp.getRoot(), "flactone.flac");
		writeFlac(tone, flac);
		insert.processFile(flac);
		SampleWaveform flacSample = (SampleWaveform)((Piece)app.getDocument()).getWaveform("flactone");
		assertEquals(0.25, flacSample.duration(), 1e-3);
		assertEquals(440, flacSample.getDefaultPitch(), 5);

		// Saved beside the sound file, the piece keeps the sample's path relative to itself.
		SaveAction save = (SaveAction)item("File", "Save Piece As...");
		File saved = new File(tmp.getRoot(), "withsample.upic");
		save.currentFile = saved;
		save.writeToStream(new FileOutputStream(saved), saved);
		// The path is checked after saving, since the save makes it relative to the piece's file:
		// both sit in the temporary folder, so only the file name remains.
		assertEquals("tone.wav", sample.getPath());
		OpenDocument open = (OpenDocument)item("File", "Open Piece...");
		// Reads into the action's own document instead of opening a window, so the sample is
		// reloaded through the relative path.
		assertTrue(open.readFile(new FileInputStream(saved), saved));
		SampleWaveform read = (SampleWaveform)((Piece)open.document).getWaveform("tone");
		assertEquals(0.5, read.duration(), 1e-3);

		// The tone after 0.1 s of faint hiss, as recordings start, is heard at about the level of
		// the plain tone, and a sine sound after them still at its own; after 0.4 s of hiss, longer
		// than the part its pitch is found from, the tone is still found at its own pitch.
		byte[] q = new byte[17640 + b.length];
		// A fixed seed makes the hiss the same on every run; the values range over -20 to 20.
		java.util.Random hiss = new java.util.Random(1);
		// 8820 samples at 22050 Hz give 0.4 s of hiss, which is 17640 bytes, where the tone is
		// copied in.
		for (int i = 0; i < 8820; i++) {
			short s = (short)(hiss.nextInt(41) - 20);
			q[2 * i] = (byte)s;
			q[2 * i + 1] = (byte)(s >> 8);
		}
		System.arraycopy(b, 0, q, 17640, b.length);
		File quiet = new File(tmp.getRoot(), "quiettone.wav");
		// Starting at byte 13230, which is sample 6615 or 0.3 s, leaves 0.1 s of hiss before the
		// tone. The length is 19845 - 6615 = 13230 frames, which is 0.6 s.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(q, 13230, q.length), new AudioFormat(22050, 16, 1, true, false), q.length / 2 - 6615),
			AudioFileFormat.Type.WAVE, quiet);
		File late = new File(tmp.getRoot(), "latetone.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(q), new AudioFormat(22050, 16, 1, true, false), q.length / 2),
			AudioFileFormat.Type.WAVE, late);
		// Renders in a fresh piece so the sounds below are the only ones in it.
		Piece piece = new Piece();
		show(piece);
		insert.processFile(f);
		insert.processFile(quiet);
		// The third sound sets no waveform, so it plays whatever a sound uses when none is given.
		String[] waveforms = { "tone", "quiettone", null };
		for (int i = 0; i < 3; i++) {
			SimpleSound sound = new SimpleSound();
			if (waveforms[i] != null)
				sound.setWaveform(waveforms[i]);
			sound.setEnvelope(":base:flat");
			// Each sound lasts 0.6 s and starts 0.7 s after the one before, at 0, 0.7 and 1.4 s.
			sound.addPoint(0.7 * i, 440);
			sound.addPoint(0.7 * i + 0.6, 440);
			piece.addSound(sound);
		}
		// Renders 0 to 2 s of the piece at the player's current volume setting.
		SoundRenderer renderer = new SoundRenderer(piece, null, SoundPlayer.getVolume(), 0, 2, null);
		renderer.precompute();
		renderer.compute();
		short[] out = samples(renderer.getBuffer());
		int[] peaks = new int[3];
		// w is the number of samples in each 0.7 s slot, so i / w gives the sound playing at
		// sample i.
		int w = (int)(0.7 * renderer.getSampleRate());
		// Measures only from 1/7 to 5/7 of each slot, which is 0.1 to 0.5 s into each sound, so
		// onsets and the 0.1 s gap between sounds are left out.
		for (int i = 0; i < out.length; i++)
			if (i % w > w / 7 && i % w < w * 5 / 7)
				peaks[i / w] = Math.max(peaks[i / w], Math.abs(out[i]));
		// The hiss-led sample must peak within 15 percent of the plain one.
		assertEquals(1, peaks[1] / (double)peaks[0], 0.15);
		assertTrue(peaks[2] > peaks[0] / 4);
		// With 0.4 s of hiss the tone starts later than the part of the sample its pitch is found
		// from; the pitch must still be about 440.
		insert.processFile(late);
		assertEquals(440, ((SampleWaveform)piece.getWaveform("latetone")).getDefaultPitch(), 5);
	}

	/**
	 * Checks that Export writes a WAV file whose samples are exactly those the renderer produces
	 * for the piece.
	 */
	@Test
	public void exportWritesThePiecesSamples() throws Exception {
		Piece piece = sinePiece();
		show(piece);
		File f = new File(tmp.getRoot(), "export.wav");
		// Behind the restriction check of actionPerformed, which refuses an unregistered copy.
		FileSaveAction export = (FileSaveAction)item("File", "Export...");
		FileOutputStream out = new FileOutputStream(f);
		// The file may still be growing after this call returns, so its length is polled below
		// before it is read.
		export.writeToStream(out, f);
		SoundRenderer renderer = new SoundRenderer(piece, null, SoundPlayer.getVolume(), 0, 1, null);
		renderer.precompute();
		renderer.compute();
		short[] expected = samples(renderer.getBuffer());
		AudioInputStream in = null;
		// Polls for up to 20 s until the header reports as many frames as the rendered buffer; a
		// file not yet readable throws, and that attempt is skipped.
		for (int i = 0; i < 200 && in == null; i++) {
			Thread.sleep(100);
			try {
				if (AudioSystem.getAudioFileFormat(f).getFrameLength() == expected.length)
					in = AudioSystem.getAudioInputStream(f);
			}
			catch (Exception ex) {
			}
		}
		out.close();
		assertNotNull(in);
		assertEquals(AudioFileFormat.Type.WAVE, AudioSystem.getAudioFileFormat(f).getType());
		byte[] b = new byte[2 * expected.length];
		// Converts to big-endian 16-bit mono at the file's own rate, so samples() can read it the
		// same way as the renderer buffer.
		AudioFormat bigEndian = new AudioFormat(in.getFormat().getSampleRate(), 16, 1, true, true);
		in = AudioSystem.getAudioInputStream(bigEndian, AudioSystem.getAudioInputStream(f));
		new java.io.DataInputStream(in).readFully(b);
		assertTrue(java.util.Arrays.equals(expected, samples(b)));
	}

	/** A MIDI file with the note A4 (440 Hz) from 0.25 s to 0.75 s, at 120 beats a minute. */
	static File midiFile(File dir) throws Exception {
		// At 480 ticks per quarter note and the MIDI default tempo of 120 beats a minute, one tick
		// is 1/960 s. Tick 240 is therefore 0.25 s and tick 720 is 0.75 s; key 69 is A4.
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track t = seq.createTrack();
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 100), 240));
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 69, 0), 720));
		File f = new File(dir, "note.mid");
		MidiSystem.write(seq, 0, f);
		return f;
	}

	/** Opens the file with File > Open Piece... and returns the piece of the window it opened in, named after it. */
	Piece openPiece(File f, String name) throws Exception {
		OpenDocument open = (OpenDocument)item("File", "Open Piece...");
		// The loader runs on this thread and the flush lets its window appear. When several
		// windows hold a piece of that name, the one found last in the window list is returned.
		new FileLoadThread(open, f, open.getClass()).run();
		flush();
		List windows = HighCContext.getInstance().getWindows();
		Piece read = null;
		for (int w = 0; w < windows.size(); w++) {
			Object d = ((DocumentWindow)windows.get(w)).getDocument();
			if (d instanceof Piece && name.equals(((Piece)d).getProp("name")))
				read = (Piece)d;
		}
		return read;
	}

	/**
	 * Checks that a one-note MIDI file becomes a piece with one 440 Hz sound from 0.25 s to 0.75
	 * s, tagged with its track.
	 */
	@Test
	public void midiFileOpensAsAPiece() throws Exception {
		Piece read = openPiece(midiFile(tmp.getRoot()), "note");
		assertNotNull(read);
		assertEquals(1, read.getSoundCount());
		SimpleSound note = (SimpleSound)read.getSound(0);
		assertEquals(440, note.val(0.5), 1);
		assertEquals(0.25, note.getStart(), 0.01);
		assertEquals(0.75, note.getEnd(), 0.01);
		assertTrue(note.getTags().contains("track_0"));
	}

	/** A note on MIDI channel 11 (zero-based 10) is melodic: it is read as the same note on channel 1, no drum. */
	@Test
	public void aNoteOnMidiChannel11IsNoPercussion() throws Exception {
		// Writes the same A4 note twice, once on channel 0 and once on channel 10, which is MIDI
		// channel 11.
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track t = seq.createTrack();
		for (int channel = 0; channel <= 10; channel += 10) {
			t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, 69, 100), 240));
			t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, 69, 0), 720));
		}
		File f = new File(tmp.getRoot(), "channel11.mid");
		MidiSystem.write(seq, 0, f);
		Piece read = openPiece(f, "channel11");
		// The two sounds must match in waveform and tags, so channel 11 gets nothing that channel
		// 1 lacks.
		SimpleSound a = (SimpleSound)read.getSound(0), b = (SimpleSound)read.getSound(1);
		assertEquals(a.getWaveform(), b.getWaveform());
		assertEquals(a.getTags(), b.getTags());
	}

	/**
	 * Plays the piece with File > Play and returns what this playback sent to the
	 * stand-in sound card, which keeps everything it is sent in its WAV file.
	 */
	AudioInputStream play(Piece piece, int modifiers, String name) throws Exception {
		// Counts the frames the tap has already received at this volume, so those frames can be
		// skipped in the file this playback writes.
		long before = org.zennenor.upic.model.SoundCardTap.framesSent(SoundPlayer.getVolume(), new File(tmp.getRoot(), "before.wav"));
		File wav = new File(tmp.getRoot(), name);
		// The output file is named through this system property before Play is run, and cleared
		// afterwards so later playback is not written there.
		System.setProperty("stub.audio.out", wav.getPath());
		show(piece);
		item("File", "Play").actionPerformed(new ActionEvent(app.getFrame(), ActionEvent.ACTION_PERFORMED, "Play", modifiers));
		// Waits up to 30 s for the output file to appear, then 0.5 s more so the one-second piece
		// is fully written before playback stops.
		for (int i = 0; i < 300 && !wav.exists(); i++)
			Thread.sleep(100);
		Thread.sleep(500);
		System.clearProperty("stub.audio.out");
		SoundPlayer.stop();
		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		// Skips the frames counted before this playback and returns only the rest, with the frame
		// length reduced to match.
		in.skip(before * in.getFormat().getFrameSize());
		return new AudioInputStream(in, in.getFormat(), in.getFrameLength() - before);
	}

	AudioInputStream playSine(String name) throws Exception {
		return play(sinePiece(), 0, name);
	}

	/** The positive-going zero crossings of the sound. */
	static int rises(AudioInputStream in) throws Exception {
		// Assumes 16-bit mono, so each frame is one two-byte sample, read in the byte order the
		// format gives.
		AudioFormat f = in.getFormat();
		byte[] b = new byte[(int)in.getFrameLength() * f.getFrameSize()];
		new java.io.DataInputStream(in).readFully(b);
		int rises = 0;
		// Compares each pair of neighbours up to the last full pair, counting a step from negative
		// to zero or above as one rise; a sine of one second at 440 Hz gives about 440.
		for (int i = 1; i + 1 < b.length / 2; i++) {
			short s0 = f.isBigEndian() ? (short)((b[2 * i - 2] << 8) | (b[2 * i - 1] & 0xff)) : (short)((b[2 * i - 1] << 8) | (b[2 * i - 2] & 0xff));
			short s1 = f.isBigEndian() ? (short)((b[2 * i] << 8) | (b[2 * i + 1] & 0xff)) : (short)((b[2 * i + 1] << 8) | (b[2 * i] & 0xff));
			if (s0 < 0 && s1 >= 0)
				rises++;
		}
		return rises;
	}

	@Test
	public void playSendsThePieceToTheSoundCard() throws Exception {
		assertEquals(440, rises(playSine("played.wav")), 5);
	}

	/**
	 * Checks that the highest quality setting plays at 44100 frames a second and still at the
	 * right pitch.
	 */
	@Test
	public void maxDynamicsQualityPlaysAtFullRate() throws Exception {
		// The quality box of the Parameters toolbar, which an unregistered copy hides, sets this.
		SoundPlayer.setVolume(3);
		try {
			AudioInputStream in = playSine("maxdynamics.wav");
			assertEquals(44100, in.getFormat().getFrameRate(), 0);
			assertEquals(440, rises(in), 5);
		}
		finally {
			// Restores setting 1 even when an assert fails, because the volume is shared with the
			// other tests.
			SoundPlayer.setVolume(1);
		}
	}

	/** The column of the view where the cursor line runs from top to bottom; -1 if none. */
	static int cursorColumn(final org.zennenor.upic.app.CursorView view) throws Exception {
		// Paints the view on the event thread into an image of its own size, without showing it on
		// screen.
		final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
			java.awt.image.BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.paint(image.createGraphics());
			}
		});
		// A column counts only if it is black at both 10 and 90 percent of the height; the
		// leftmost such column is returned.
		for (int x = 0; x < image.getWidth(); x++)
			if ((image.getRGB(x, image.getHeight() / 10) & 0xffffff) == 0 && (image.getRGB(x, image.getHeight() * 9 / 10) & 0xffffff) == 0)
				return x;
		return -1;
	}

	/**
	 * Checks that the cursor line appears during playback and moves to the right.
	 */
	@Test
	public void cursorFollowsPlayback() throws Exception {
		Piece piece = sinePiece();
		// A four-second piece keeps playback running while the view is sampled.
		piece.setDuration(4.0);
		((SimpleSound)piece.getSound(0)).addPoint(4, 440);
		show(piece);
		org.zennenor.upic.app.CursorView view = (org.zennenor.upic.app.CursorView)app.getActiveView();
		item("File", "Play").actionPerformed(new ActionEvent(app.getFrame(), ActionEvent.ACTION_PERFORMED, "Play"));
		int first = -1, later = -1;
		// Tries every 100 ms for up to 10 s: first until a cursor is seen, then until it is found
		// further right.
		for (int i = 0; i < 100 && (first < 0 || later <= first); i++) {
			Thread.sleep(100);
			if (first < 0)
				first = cursorColumn(view);
			else
				later = cursorColumn(view);
		}
		SoundPlayer.stop();
		assertTrue(first + " " + later, first >= 0 && later > first);
	}

	/**
	 * Records five seconds from a MIDI input that plays a file and checks that the note is added
	 * as a second sound of 440 Hz lasting 0.5 s.
	 */
	@Test
	public void recordFromMidiInput() throws Exception {
		// The MIDI keyboard plays A4 from 3 s to 3.5 s after it is opened.
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track t = seq.createTrack();
		// At 480 ticks per quarter and 120 beats a minute, tick 2880 is 3 s and tick 3360 is 3.5
		// s.
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 100), 2880));
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 69, 0), 3360));
		File f = new File(tmp.getRoot(), "keyboard.mid");
		MidiSystem.write(seq, 0, f);
		// The input device reads its notes from the file named here, and the preference selects
		// that device.
		System.setProperty("stub.midi.in", f.getPath());
		HighCContext.getInstance().setPreference("midiInput", "Stub MIDI Keyboard");
		Piece piece = sinePiece();
		piece.setDuration(8.0);
		show(piece);

		// Behind the record button, which an unregistered copy disables.
		MidiPlayer recorder = new MidiPlayer(app);
		recorder.setOpen(true);
		assertTrue(recorder.isOpen());
		// Five seconds covers the note from 3 to 3.5 s with time to spare.
		Thread.sleep(5000);
		recorder.setOpen(false);
		flush();
		System.clearProperty("stub.midi.in");
		// The sine piece already has one sound, so the recorded note is sound 1.
		assertEquals(2, piece.getSoundCount());
		SimpleSound note = (SimpleSound)piece.getSound(1);
		assertEquals(440, note.getPoint(0).getF(), 1);
		assertEquals(0.5, note.getDuration(), 0.1);
	}

	/** Runs the action as a click of its menu item does, on the event thread. */
	static void click(final Action action) {
		// Uses invokeLater rather than invokeAndWait because the action may open a modal dialog.
		// Waiting for the action would then block the test thread until the dialog closed, and the
		// test could not answer it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(new ActionEvent(app.getFrame(), ActionEvent.ACTION_PERFORMED, ""));
			}
		});
	}

	/** Waits for a dialog showing a component of the given type, as the user sees it. */
	static Component dialog(Class type) throws Exception {
		// Checks every 100 ms for up to 10 s, over all windows of the JVM.
		for (int i = 0; i < 100; i++) {
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
				if (windows[w] instanceof JDialog && windows[w].isShowing()) {
					Component c = find((Container)windows[w], type);
					if (c != null)
						return c;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + type);
	}

	/**
	 * Searches depth-first, the container itself before its children, and returns the first
	 * component of the type, or null.
	 */
	static Component find(Container c, Class type) {
		if (type.isInstance(c))
			return c;
		for (int i = 0; i < c.getComponentCount(); i++)
			if (c.getComponent(i) instanceof Container) {
				Component f = find((Container)c.getComponent(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	/**
	 * Checks that Export as Picture writes a PNG through its file chooser that reads back with a
	 * width.
	 */
	@Test
	public void exportPictureWritesAPng() throws Exception {
		show(sinePiece());
		click(item("File", "Export as Picture..."));
		final JFileChooser chooser = (JFileChooser)dialog(JFileChooser.class);
		final File png = new File(tmp.getRoot(), "view.png");
		// Selects the file and approves it on the event thread, as the user's click would.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chooser.setSelectedFile(png);
				chooser.approveSelection();
			}
		});
		// Waits up to 10 s for the file to appear, then flushes so the writing queued on the event
		// thread has finished before ImageIO reads it.
		for (int i = 0; i < 100 && !png.exists(); i++)
			Thread.sleep(100);
		flush();
		assertTrue(ImageIO.read(png).getWidth() > 0);
	}

	/**
	 * Checks that Close asks to save a modified piece, and that Cancel keeps the window open.
	 */
	@Test
	public void closeAsksToSaveAChangedPiece() throws Exception {
		show(sinePiece());
		app.getDocument().setModified(true);
		click(item("File", "Close"));
		final JOptionPane question = (JOptionPane)dialog(JOptionPane.class);
		assertTrue(String.valueOf(question.getMessage()).startsWith("Do you want to save"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Setting the option pane's value answers and closes the dialog that shows it.
				question.setValue(new Integer(JOptionPane.CANCEL_OPTION));
			}
		});
		flush();
		assertTrue(HighCContext.getInstance().getWindows().contains(app));
	}

	/**
	 * Checks that Insert Library makes a library's waveform available in the shown piece, under
	 * the file name as a prefix.
	 */
	@Test
	public void insertLibraryAddsItsElements() throws Exception {
		Piece lib = new Piece();
		lib.setWaveform(0, new FunctionalWaveform("libwave", "sin(f*t)"));
		File f = new File(tmp.getRoot(), "mylib.upic");
		java.io.Writer w = new java.io.FileWriter(f);
		lib.write(w);
		w.close();
		show(sinePiece());
		OpenDocument insert = (OpenDocument)item("File", "Insert Library...");
		new FileLoadThread(insert, f, insert.getClass()).run();
		flush();
		Piece piece = (Piece)app.getDocument();
		// "mylib" comes from the file name mylib.upic without its extension.
		assertTrue(piece.getWaveform("mylib:libwave") instanceof FunctionalWaveform);
	}

	/**
	 * Checks that loading a library from a local path succeeds for a file written by Piece.write
	 * and fails for a file that holds only a version block and no piece.
	 */
	@Test
	public void libraryLoadsFromTheFileTheUserPointsTo() throws Exception {
		File f = new File(tmp.getRoot(), "mylib.upic");
		java.io.Writer w = new java.io.FileWriter(f);
		new Piece().write(w);
		w.close();
		org.zennenor.upic.model.SoundLibrary lib = new org.zennenor.upic.model.SoundLibrary();
		lib.setLocalPath(f);
		// resolveURL is expected to follow the local path set just before.
		assertTrue(lib.load(org.zennenor.util.project.ProjectLoader.resolveURL(lib)));
		File notes = new File(tmp.getRoot(), "notes.upic");
		w = new java.io.FileWriter(notes);
		w.write(": .util.Version {\n\tresourcesPrefix = \"org/zennenor\"\n\tversion = 2.86\n}\n");
		w.close();
		lib.setLocalPath(notes);
		assertFalse(lib.load(org.zennenor.util.project.ProjectLoader.resolveURL(lib)));
	}

	/** A library found elsewhere, as the file chooser of a library not found gives it, keeps its name. */
	@Test
	public void libraryFoundElsewhereLendsItsElementsUnderItsName() throws Exception {
		// The library file holds one waveform, named libwave.
		Piece lib = new Piece();
		lib.setWaveform(0, new FunctionalWaveform("libwave", "sin(f*t)"));
		File f = new File(tmp.getRoot(), "found.upic");
		java.io.Writer w = new java.io.FileWriter(f);
		lib.write(w);
		w.close();
		Piece piece = new Piece();
		// The library is added to the piece before it gets its local path, as it would be before
		// the file is found.
		org.zennenor.upic.model.SoundLibrary found = new org.zennenor.upic.model.SoundLibrary("found", "gone/", null, false);
		piece.addLibrary(found);
		found.setLocalPath(f);
		// Setting the path keeps the name given in the constructor, and the piece resolves
		// "found:libwave" from the new file.
		assertEquals("found", found.getName());
		assertTrue(piece.getWaveform("found:libwave") instanceof FunctionalWaveform);
	}

	/**
	 * Checks that with looping on, six seconds of playing a one-second piece send more than 1.5 s
	 * of audio.
	 */
	@Test
	public void loopPlaysThePieceAgain() throws Exception {
		long before = org.zennenor.upic.model.SoundCardTap.framesSent(SoundPlayer.getVolume(), new File(tmp.getRoot(), "before.wav"));
		File wav = new File(tmp.getRoot(), "looped.wav");
		System.setProperty("stub.audio.out", wav.getPath());
		show(sinePiece());
		// Looping is switched off again below, because the window is shared with the other tests.
		app.setLooping(true);
		item("File", "Play").actionPerformed(new ActionEvent(app.getFrame(), ActionEvent.ACTION_PERFORMED, "Play"));
		// Stopped after six seconds: the one-second piece has been played more than once.
		Thread.sleep(6000);
		SoundPlayer.stop();
		for (int i = 0; i < 50 && !wav.exists(); i++)
			Thread.sleep(100);
		app.setLooping(false);
		System.clearProperty("stub.audio.out");
		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		assertTrue(in.getFrameLength() - before > 1.5 * in.getFormat().getFrameRate());
	}

	/**
	 * Counts the windows whose piece has the given name property.
	 */
	static int windowsShowing(String name) {
		int n = 0;
		List windows = HighCContext.getInstance().getWindows();
		for (int w = 0; w < windows.size(); w++) {
			Object d = ((DocumentWindow)windows.get(w)).getDocument();
			if (d instanceof Piece && name.equals(((Piece)d).getProp("name")))
				n++;
		}
		return n;
	}

	/**
	 * Checks that an entry of Open Recent opens the same file again in a second window.
	 */
	@Test
	public void openRecentOpensAFileAgain() throws Exception {
		File f = new File(tmp.getRoot(), "recent.upic");
		java.io.Writer w = new java.io.FileWriter(f);
		sinePiece().write(w);
		w.close();
		OpenDocument open = (OpenDocument)item("File", "Open Piece...");
		new FileLoadThread(open, f, open.getClass()).run();
		flush();
		assertEquals(1, windowsShowing("recent"));
		JMenuBar bar = ((JFrame)app.getFrame()).getJMenuBar();
		// Expects Open Recent as the third entry of the first menu.
		final JMenu recent = (JMenu)bar.getMenu(0).getItem(2);
		assertEquals("Open Recent", recent.getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Selecting the menu fires its menu listeners, as opening it in the menu bar does,
				// before its entries are searched.
				recent.setSelected(true);
			}
		});
		javax.swing.JMenuItem entry = null;
		// Keeps the last entry whose text ends with the file name.
		for (int i = 0; i < recent.getItemCount(); i++)
			if (recent.getItem(i).getText().endsWith("recent.upic"))
				entry = recent.getItem(i);
		assertNotNull(entry);
		final javax.swing.JMenuItem clicked = entry;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				recent.setSelected(false);
				clicked.doClick();
			}
		});
		// The click may open the window later, so the count is polled for up to 10 s.
		for (int i = 0; i < 100 && windowsShowing("recent") < 2; i++)
			Thread.sleep(100);
		assertEquals(2, windowsShowing("recent"));
	}

	@Test
	public void recalibrateMeasuresTheRenderingSpeedAgain() throws Exception {
		// Starts from a small value, so a value above 1 afterwards shows the action measured the
		// speed again.
		SoundRenderer.calibration = 0.01;
		item("Tools", "Recalibrate").actionPerformed(new ActionEvent(app.getFrame(), ActionEvent.ACTION_PERFORMED, ""));
		// Read right after the call, so the measurement must finish before actionPerformed
		// returns.
		assertTrue(SoundRenderer.calibration > 1);
	}

	/**
	 * Checks that Play with Shift plays about the seconds the view shows, not the whole piece.
	 */
	@Test
	public void shiftPlayPlaysTheViewedArea() throws Exception {
		Piece piece = sinePiece();
		piece.setDuration(4.0);
		((SimpleSound)piece.getSound(0)).addPoint(4, 440);
		show(piece);
		// The score view zoomed in twice shows the first two of the four seconds.
		final org.zennenor.util.view.BaseView view = app.getActiveView();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Scaling the x axis by 2 shows the first half of the four-second piece.
				view.applyTransform(java.awt.geom.AffineTransform.getScaleInstance(2, 1));
			}
		});
		AudioInputStream in = play(piece, ActionEvent.SHIFT_MASK, "viewed.wav");
		double seconds = in.getFrameLength() / in.getFormat().getFrameRate();
		// Accepts 1.9 to 2.9 s, which leaves room for output beyond the two seconds shown.
		assertTrue("" + seconds, seconds > 1.9 && seconds < 2.9);
	}

	/**
	 * Checks that each of the two actions shows the purchase question when clicked through its
	 * menu.
	 */
	@Test
	public void unregisteredCopyIsOfferedThePurchaseInstead() throws Exception {
		String[] refused = { "Insert Audio File...", "Export..." };
		for (int i = 0; i < refused.length; i++) {
			click(item("File", refused[i]));
			final JOptionPane question = (JOptionPane)dialog(JOptionPane.class);
			assertTrue(refused[i], String.valueOf(question.getMessage()).startsWith("You need to purchase"));
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Answers No to close the question before the next action is clicked.
					question.setValue(new Integer(JOptionPane.NO_OPTION));
				}
			});
			flush();
		}
	}
}
