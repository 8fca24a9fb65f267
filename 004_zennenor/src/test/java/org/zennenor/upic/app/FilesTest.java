/*
 * Exercises the File menu: save and open again, recent files, insert library, MIDI import, an
 * unreadable file, WAV export, New and Close, and a cancelled save on close. All tests share one
 * program started in @BeforeClass and one temp directory dir, so piece() always means the piece of
 * the window opened last. The helpers drive the UI from the test thread. choose queues a menu
 * click and approves a file in the chooser. open calls OpenPiece directly. question and answer
 * find and answer an option pane. Most waits poll up to 100 times, 100 ms apart, for a visible
 * change before Program.settle.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.actions.ExportAction;
import org.zennenor.upic.app.actions.OpenPiece;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.AudioRenderer;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.AppContext;

/** The File menu's pieces: save and open again, MIDI files, audio export. */
public class FilesTest {
	/**
	 * The temp directory all tests write their files into, made once before any test runs.
	 */
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		Program.start();
		// createTempFile reserves a unique name; deleting the file and calling mkdirs turns that
		// name into a directory.
		dir = File.createTempFile("pieces", "");
		dir.delete();
		dir.mkdirs();
		SaveTest.addSound(1);
	}

	/** Chooses file in the file dialog the menu item opens. */
	static void choose(final String menu, final String item, final File file) throws Exception {
		// Queued with invokeLater so this thread can look for the chooser while the click that
		// shows it is still running.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Program.item(menu, item).doClick();
			}
		});
		JFileChooser chooser = null;
		// Polls for a showing dialog holding a JFileChooser; if none appears within about ten
		// seconds, chooser stays null.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j] instanceof Dialog && windows[j].isShowing() && Program.find(windows[j], JFileChooser.class) != null)
					chooser = (JFileChooser) Program.find(windows[j], JFileChooser.class);
		}
		final JFileChooser c = chooser;
		Program.edt(new Runnable() {
			public void run() {
				c.setSelectedFile(file);
				// approveSelection acts as the approve button does, closing the chooser with file
				// chosen.
				c.approveSelection();
			}
		});
	}

	/** the piece of the window opened last */
	static Piece piece() {
		return Program.last().getPiece();
	}

	@Test
	public void aSavedPieceOpensAgainFromRecentFilesAndAsLibrary() throws Exception {
		File file = new File(dir, "piece" + AppContext.getInstance().getParams().getDefaultExtension());
		Piece saved = Program.app.getPiece();
		choose("File", "Save Piece", file);
		// Saving may finish after the chooser closes, so the test waits until the file has
		// content.
		for (int i = 0; i < 100 && file.length() == 0; i++)
			Thread.sleep(100);
		Program.settle();
		// over a piece changed since: the file opens in a second window, the first keeps its piece
		SaveTest.addSound(3);
		// The window count taken before opening lets the wait below end as soon as one more
		// document window is registered.
		int windows = AppContext.getInstance().getComponents().size();
		choose("File", "Open Piece...", file);
		for (int i = 0; i < 100 && AppContext.getInstance().getComponents().size() == windows; i++)
			Thread.sleep(100);
		Program.settle();
		assertEquals(windows + 1, AppContext.getInstance().getComponents().size());
		// Identity checks: the first window still holds the same Piece object, which stays marked
		// modified.
		assertTrue(Program.app.getPiece() == saved && saved.modified() && Program.last().getMainWindow().isShowing());
		// the score shows the opened piece
		assertTrue(((ScoreView) Program.find(Program.last().getMainWindow(), ScoreView.class)).getModel() == piece());
		// The file was saved before the later sound was added, so the opened piece has one sound
		// fewer.
		assertEquals(saved.getSoundCount() - 1, piece().getSoundCount());
		assertEquals(660, ((SimpleSound) piece().getSound(0)).getPoint(1).getF(), 1e-9);
		// The test expects the piece's name to come from the file name without its extension.
		assertEquals("piece", piece().getProp("name"));

		// the file is among the recent ones, which open it again
		Piece opened = piece();
		// Each menu listener gets menuSelected, as opening the menu would, before item 0 is
		// clicked; the test expects that item to be the file just opened.
		Program.edt(new Runnable() {
			public void run() {
				javax.swing.JMenu recent = (javax.swing.JMenu) Program.item("File", "Open Recent");
				javax.swing.event.MenuListener[] listeners = recent.getMenuListeners();
				for (int i = 0; i < listeners.length; i++)
					listeners[i].menuSelected(new javax.swing.event.MenuEvent(recent));
				((javax.swing.JMenuItem) recent.getMenuComponent(0)).doClick();
			}
		});
		// Waits until the last window's piece is a different object from the one opened before.
		for (int i = 0; i < 100 && piece() == opened; i++)
			Thread.sleep(100);
		Program.settle();
		assertEquals(saved.getSoundCount() - 1, piece().getSoundCount());

		// another piece goes in as a library
		int libraries = saved.getLibrarys().size();
		// Inserting as a library adds to the first window's piece rather than opening a window, so
		// the wait watches saved's library count.
		choose("File", "Insert Library...", file);
		for (int i = 0; i < 100 && saved.getLibrarys().size() <= libraries; i++)
			Thread.sleep(100);
		Program.settle();
		assertEquals(libraries + 1, saved.getLibrarys().size());
	}

	/** opens the file as File > Open Piece... does, and waits for its piece */
	private static void open(final File mid) throws Exception {
		// The piece before opening lets the wait end once a new window's piece replaces it.
		Piece before = piece();
		Program.edt(new Runnable() {
			public void run() {
				// Calling the action with the path and a null event skips the file chooser.
				new OpenPiece(Program.app, mid.getPath()).actionPerformed(null);
			}
		});
		for (int i = 0; i < 100 && piece() == before; i++)
			Thread.sleep(100);
		Program.settle();
	}

	/** a MIDI file named name.mid with one A4 note of two beats on the zero-based channel */
	private static File noteFile(int channel, String name) throws Exception {
		// At 480 ticks per quarter note, NOTE_OFF at tick 960 ends the note two beats after it
		// starts.
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track track = seq.createTrack();
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, 69, 100), 0));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, 69, 0), 960));
		final File mid = new File(dir, name + ".mid");
		// Written as a type 0 MIDI file, which holds the sequence's single track.
		MidiSystem.write(seq, 0, mid);
		return mid;
	}

	@Test
	public void aMidiFileOpensAsAPiece() throws Exception {
		open(noteFile(0, "tune"));
		assertEquals(1, piece().getSoundCount());
		// The first point's frequency must be within 1 Hz of 440.
		assertEquals(440, ((SimpleSound) piece().getSound(0)).getPoint(0).getF(), 1);
	}

	/** a note on MIDI channel 11 (zero-based 10) is melodic: it keeps its program, it is no drum */
	@Test
	public void aNoteOnMidiChannel11IsNoPercussion() throws Exception {
		open(noteFile(10, "channel11"));
		assertTrue(!((SimpleSound) piece().getSound(0)).hasTag("percussion"));
	}

	/** a file that is no MIDI data is refused with the read error message, and no piece opens */
	@Test
	public void anUnreadableMidiFileIsReportedAsSuch() throws Exception {
		final File mid = new File(dir, "broken.mid");
		FileOutputStream out = new FileOutputStream(mid);
		// Plain text bytes, so the file cannot be read as MIDI.
		out.write("no MIDI here".getBytes());
		out.close();
		Piece before = piece();
		Program.edt(new Runnable() {
			public void run() {
				new OpenPiece(Program.app, mid.getPath()).actionPerformed(null);
			}
		});
		Dialog said = null;
		// Polls up to about ten seconds for a showing dialog whose title is "Read File Error".
		for (int i = 0; i < 100 && said == null; i++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j] instanceof Dialog && windows[j].isShowing() && "Read File Error".equals(((Dialog) windows[j]).getTitle()))
					said = (Dialog) windows[j];
		}
		assertTrue(said != null);
		final Dialog d = said;
		Program.edt(new Runnable() {
			public void run() {
				PanesTest.button(d, "OK").doClick();
			}
		});
		Program.settle();
		// The same Piece object means that no window opened for the broken file.
		assertTrue(piece() == before);
	}

	@Test
	public void exportWritesThePiecesSamples() throws Exception {
		// the menu item is off for an unregistered copy: the action is used behind that check
		assertTrue(!Program.item("File", "Export Piece...").isEnabled());
		final File wav = new File(dir, "piece.wav");
		Program.edt(new Runnable() {
			public void run() {
				try {
					// Runnable.run cannot throw checked exceptions, so save's exceptions are
					// rethrown wrapped in a RuntimeException.
					new ExportAction(Program.app).save(new FileOutputStream(wav), wav);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// The same piece is rendered separately with AudioPlayer's mode to get the bytes the file
		// should hold; precompute, render and finish run in that order before the buffer is read.
		AudioRenderer r = new AudioRenderer(Program.app.getPiece(), null, AudioPlayer.getMode(), null);
		r.precompute();
		r.render();
		r.finish();
		byte[] expected = r.getBuffer();
		// Waits until the file holds a 44-byte header plus every expected byte.
		for (int i = 0; i < 100 && wav.length() < 44 + expected.length; i++)
			Thread.sleep(100);
		Program.settle();
		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		// Two bytes per frame, since the comparison below reads 16-bit mono: a 1000-byte buffer
		// must give 500 frames.
		assertEquals(expected.length / 2, in.getFrameLength());
		// The file is converted to 16-bit mono signed big-endian at its own rate, and the test
		// expects the renderer's buffer to have that layout byte for byte.
		DataInputStream data = new DataInputStream(AudioSystem.getAudioInputStream(
				new javax.sound.sampled.AudioFormat(in.getFormat().getSampleRate(), 16, 1, true, true), in));
		byte[] actual = new byte[expected.length];
		data.readFully(actual);
		assertTrue(java.util.Arrays.equals(expected, actual));
	}

	@Test
	public void newOpensAWindowThatCloseCloses() throws Exception {
		// The list is read again inside the Runnable, after the clicks, so its size shows the
		// windows open at that moment.
		final java.util.List windows = AppContext.getInstance().getComponents();
		final int n = windows.size();
		Program.click("File", "New Piece");
		Program.edt(new Runnable() {
			public void run() {
				assertEquals(n + 1, windows.size());
				org.zennenor.util.DocumentWindow added = (org.zennenor.util.DocumentWindow) windows.get(n);
				javax.swing.JFrame frame = (javax.swing.JFrame) added.getMainWindow();
				assertTrue(frame.isShowing() && ((Piece) added.getDocument()).isEmpty());
				// Menu 0 of the new frame's own bar is searched for Close, so the click closes
				// that window and not the main one.
				javax.swing.JMenu file = frame.getJMenuBar().getMenu(0);
				for (int i = 0; i < file.getMenuComponentCount(); i++) {
					Component c = file.getMenuComponent(i);
					if (c instanceof javax.swing.JMenuItem && "Close".equals(((javax.swing.JMenuItem) c).getText()))
						((javax.swing.JMenuItem) c).doClick();
				}
				assertEquals(n, windows.size());
				assertTrue(!frame.isShowing());
			}
		});
	}

	/** The option pane showing, or null. */
	static javax.swing.JOptionPane question() {
		// Returns the pane of the first showing dialog that holds a JOptionPane.
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof Dialog && windows[i].isShowing()
					&& Program.find(windows[i], javax.swing.JOptionPane.class) != null)
				return (javax.swing.JOptionPane) Program.find(windows[i], javax.swing.JOptionPane.class);
		return null;
	}

	/** Answers the option pane that shows (waiting for it) with answer. */
	static void answer(final int answer) throws Exception {
		// Waits up to about ten seconds; if no pane shows, pane is null.
		for (int i = 0; i < 100 && question() == null; i++)
			Thread.sleep(100);
		final javax.swing.JOptionPane pane = question();
		Program.edt(new Runnable() {
			public void run() {
				// Setting the value of a JOptionPane inside its dialog closes the dialog with that
				// answer, as pressing the button does.
				pane.setValue(new Integer(answer));
			}
		});
	}

	@Test
	public void aChangedPieceWhoseSaveIsCancelledStaysOpen() throws Exception {
		final java.util.List windows = AppContext.getInstance().getComponents();
		final int n = windows.size();
		Program.click("File", "New Piece");
		final UpicApplication added = (UpicApplication) windows.get(n);
		// Close is taken from the new window's own menu bar.
		final javax.swing.JMenuItem close = Program.item(((javax.swing.JFrame) added.getMainWindow()).getJMenuBar(), "File", "Close");
		Program.edt(new Runnable() {
			public void run() {
				SimpleSound s = new SimpleSound();
				s.addPoint(1, 440);
				s.addPoint(2, 660);
				// The test expects this added sound to mark the piece changed, so that Close asks
				// whether to save.
				added.getDocumentBean().getChild("sounds").addItem("0", s);
			}
		});
		// Close, Yes to saving, then Cancel in the file dialog: the piece and its change stay
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				close.doClick();
			}
		});
		answer(javax.swing.JOptionPane.YES_OPTION);
		for (int i = 0; i < 100 && SaveTest.chooser() == null; i++)
			Thread.sleep(100);
		final JFileChooser chooser = SaveTest.chooser();
		Program.edt(new Runnable() {
			public void run() {
				chooser.cancelSelection();
			}
		});
		Program.settle();
		assertEquals(n + 1, windows.size());
		// The cancelled save leaves the window open, with the piece still modified.
		assertTrue(added.getDocument().modified() && added.getMainWindow().isShowing());
		// Close without saving closes it
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				close.doClick();
			}
		});
		// No discards the change, so the window closes and the count drops back to n.
		answer(javax.swing.JOptionPane.NO_OPTION);
		Program.settle();
		assertEquals(n, windows.size());
	}
}
