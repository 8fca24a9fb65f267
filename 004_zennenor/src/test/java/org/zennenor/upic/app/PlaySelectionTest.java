/*
 * Checks that File > Play Selection plays only the selected sound. Two steady sounds, one at 880
 * Hz and one at 440 Hz, are added with the 440 Hz one left selected, and then the menu item is
 * clicked. The audio written to a temporary WAV file is read back, and its zero crossings and peak
 * level over a window tell which tone was heard.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.zennenor.upic.model.AudioEventListener;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.upic.model.SimpleSound;

/** File > Play Selection plays the selected sounds only. */
public class PlaySelectionTest {
	@Test
	public void onlyTheSelectedSoundIsHeard() throws Exception {
		File wav = File.createTempFile("played", ".wav");
		// Only the unique path is kept; with the file gone, its length reads 0 until the player
		// writes it.
		wav.delete();
		System.setProperty("stub.audio.out", wav.getPath());
		Program.start();
		Program.edt(new Runnable() {
			public void run() {
				double[] fs = { 880, 440 };
				for (int i = 0; i < fs.length; i++) {
					SimpleSound s = new SimpleSound();
					s.addPoint(0.1, fs[i]);
					s.addPoint(0.9, fs[i]);
					Program.app.getDocumentBean().getChild("sounds").addItem("0", s);
					// Clearing before each selection leaves just the sound added last selected.
					Program.app.getSelection().clearSelection();
					Program.app.getSelection().setSelected(s, true); // the 440 Hz sound stays selected
				}
			}
		});
		final java.util.List events = new java.util.concurrent.CopyOnWriteArrayList();
		AudioPlayer.addListener(new AudioEventListener() {
			public void audioEvent(int type, PlaybackListener listener, ContextProvider provider) {
				events.add(new Integer(type));
			}
		});
		Program.click("File", "Play Selection");
		// Polls for up to 30 s (300 × 100 ms) for the start event, then lets about 1.5 s play.
		for (int i = 0; i < 300 && !events.contains(new Integer(3)); i++)
			Thread.sleep(100); // 3: the line starts
		Thread.sleep(1500);
		AudioPlayer.stopPlayback();
		// Waits up to 10 s for the file to grow past the 44-byte canonical WAV header.
		for (int i = 0; i < 100 && wav.length() <= 44; i++)
			Thread.sleep(100);
		AudioInputStream in = AudioSystem.getAudioInputStream(wav);
		int rate = (int) in.getFormat().getSampleRate();
		byte[] b = new byte[rate]; // the first half second
		new java.io.DataInputStream(in).readFully(b);
		int crossings = 0, loud = 0;
		short last = 0;
		// Reads 16-bit little-endian samples at 2 bytes each, so byte 2·rate/5 is 0.2 s in. At
		// 44100 Hz that is byte 17640, leaving 0.3 s up to the buffer's end; each 440 Hz cycle
		// crosses zero twice, giving 2 × 440 × 0.3 = 264.
		for (int i = 2 * rate / 5; i + 1 < b.length; i += 2) { // from 0.2 s on
			short v = (short) ((b[i + 1] << 8) | (b[i] & 0xff));
			loud = Math.max(loud, Math.abs(v));
			if ((v < 0) != (last < 0))
				crossings++;
			last = v;
		}
		// 0.3 s of 440 Hz cross zero 264 times; with the 880 Hz sound mixed in it would be about twice that
		assertTrue(loud > 1000);
		assertTrue("" + crossings, Math.abs(crossings - 264) < 30);
	}
}
