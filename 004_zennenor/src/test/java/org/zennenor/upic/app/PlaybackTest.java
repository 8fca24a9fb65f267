/*
 * Drives playback through the full program. The first test plays a short 440 Hz sound with File >
 * Play and stops it with a Space key release on the score view. It then checks the status line and
 * that the WAV written by the player holds audible samples. The second test makes a pattern from a
 * selected sound, previews it through the Patterns editor's tree and button, opens it in an
 * inspector, and paints the inspector's canvas to count grey pixels. Both reuse the one program
 * that Program starts.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.zennenor.upic.model.AudioEventListener;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.upic.model.SimpleSound;

/** File > Play plays the piece on the sound card (the stand-in), Space in the score stops it. */
public class PlaybackTest {
	@Test
	public void playThenStopWithSpace() throws Exception {
		File wav = File.createTempFile("played", ".wav");
		wav.delete();
		System.setProperty("stub.audio.out", wav.getPath());
		Program.start();
		Program.edt(new Runnable() {
			public void run() {
				SimpleSound s = new SimpleSound();
				s.addPoint(0.1, 440);
				s.addPoint(0.6, 440);
				Program.app.getDocumentBean().getChild("sounds").addItem("0", s);
			}
		});
		// Holds every audio event type reported; the test polls it for type 3, the start signal.
		final java.util.List events = new java.util.concurrent.CopyOnWriteArrayList();
		AudioPlayer.addListener(new AudioEventListener() {
			public void audioEvent(int type, PlaybackListener listener, ContextProvider provider) {
				events.add(new Integer(type));
			}
		});
		Program.click("File", "Play");
		for (int i = 0; i < 300 && !events.contains(new Integer(3)); i++)
			Thread.sleep(100); // 3: the line starts
		assertTrue(AudioPlayer.isPlaying());
		Thread.sleep(1000);
		Program.edt(new Runnable() {
			public void run() {
				Program.view.dispatchEvent(new KeyEvent(Program.view, KeyEvent.KEY_RELEASED,
						System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' '));
			}
		});
		// Waits until the file has passed its 44-byte header and its length is unchanged across a
		// 300 ms sleep, giving up after 100 rounds. last starts at -1, so the body always runs
		// once before any comparison.
		for (long last = -1, i = 0; i < 100 && (wav.length() <= 44 || wav.length() != last); i++, Thread.sleep(300))
			last = wav.length(); // written when the line stops
		assertFalse(AudioPlayer.isPlaying());
		// Lets queued event-thread work, such as the status update, run before the label is read.
		Program.settle();
		// the status line tells
		javax.swing.JLabel status = (javax.swing.JLabel) ((java.awt.BorderLayout) Program.frame.getContentPane().getLayout())
				.getLayoutComponent(java.awt.BorderLayout.SOUTH);
		assertEquals("played", status.getText());
		byte[] bytes = new byte[(int) wav.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(wav));
		in.readFully(bytes);
		in.close();
		int loud = 0;
		// Scans the 16-bit little-endian samples after the header; a peak over 1000 rules out
		// silence.
		for (int i = 44; i + 1 < bytes.length; i += 2)
			loud = Math.max(loud, Math.abs((short) ((bytes[i + 1] << 8) | (bytes[i] & 0xff))));
		assertTrue(loud > 1000);
	}

	@Test
	public void aPatternIsPreviewedAndInspectedFromItsEditor() throws Exception {
		Program.start();
		Program.edt(new Runnable() {
			public void run() {
				SimpleSound s = new SimpleSound();
				// The sound lasts from 2 s to 3 s at 330 Hz and is the only one selected when Make
				// Pattern runs.
				s.addPoint(2, 330);
				s.addPoint(3, 330);
				Program.app.getDocumentBean().getChild("sounds").addItem("0", s);
				Program.app.getSelection().clearSelection();
				Program.app.getSelection().setSelected(s, true);
			}
		});
		Program.click("Effects", "Make Pattern");
		final org.zennenor.upic.app.panes.TemplateEditor patterns = (org.zennenor.upic.app.panes.TemplateEditor)
				Program.find(Program.frame, org.zennenor.upic.app.panes.TemplateEditor.class);
		Program.edt(new Runnable() {
			public void run() {
				// the user picks the new pattern in the Patterns tree, then presses its preview button
				((javax.swing.JTree) Program.find(patterns, javax.swing.JTree.class)).setSelectionPath(new javax.swing.tree.TreePath(
						new Object[] {Program.app.getPiece(), Program.app.getPiece().getTemplates().get(0)}));
				PanesTest.button(patterns, ">").doClick();
			}
		});
		// Polls for up to 10 s for the player to report playing.
		for (int i = 0; i < 100 && !AudioPlayer.isPlaying(); i++)
			Thread.sleep(100);
		assertTrue(AudioPlayer.isPlaying());
		// Stops the preview before inspecting, leaving the player idle.
		AudioPlayer.stopPlayback();
		// a double click opens the pattern in an inspector, without its controls when unregistered
		Program.edt(new Runnable() {
			public void run() {
				patterns.inspect();
				Container inspector = (Container) Program.find(Program.frame, org.zennenor.upic.app.panes.ContextProviderInspector.class);
				assertTrue(inspector != null && PanesTest.button(inspector, "Recompute") == null);
			}
		});
		// it shows the pattern's sound
		Program.edt(new Runnable() {
			public void run() {
				javax.swing.JComponent canvas = (javax.swing.JComponent) Program.find(Program.frame, org.zennenor.util.view.BeanCanvas.class);
				java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(canvas.getWidth(), canvas.getHeight(),
						java.awt.image.BufferedImage.TYPE_INT_RGB);
				canvas.paint(image.getGraphics());
				int grey = 0; // the grid is pink, sounds are grey
				for (int y = 0; y < image.getHeight(); y++)
					for (int x = 0; x < image.getWidth(); x++) {
						java.awt.Color c = new java.awt.Color(image.getRGB(x, y));
						// Counts pixels with equal channels darker than 200, which excludes white;
						// more than 100 such pixels shows the sound was drawn.
						if (c.getRed() == c.getGreen() && c.getGreen() == c.getBlue() && c.getRed() < 200)
							grey++;
					}
				assertTrue(grey > 100);
			}
		});
	}
}
