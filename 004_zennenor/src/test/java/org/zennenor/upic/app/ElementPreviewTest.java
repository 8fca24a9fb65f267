/*
 * Checks that the Waveforms pane's ">" button produces sound output. The test points the
 * stub.audio.out property at a fresh .wav path before Program.start. It then clicks the button and
 * waits for AudioPlayer to start and then stop playing. Once the file has stopped growing, it
 * scans the file's 16-bit samples for one whose magnitude exceeds 1000.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.zennenor.upic.model.AudioPlayer;

/** The preview button (">") of the Waveforms pane plays a sample piece on the sound card (the stand-in). */
public class ElementPreviewTest {
	@Test
	public void theWaveformsPreviewButtonPlaysASamplePiece() throws Exception {
		final File wav = File.createTempFile("preview", ".wav");
		// createTempFile only serves to reserve a unique name: deleting the file keeps its length
		// at 0 until output is written.
		wav.delete();
		System.setProperty("stub.audio.out", wav.getPath());
		Program.start();
		final MainPanel panel = (MainPanel) Program.app.getViewContainer();
		Program.edt(new Runnable() {
			public void run() {
				SaveTest.buttonOf(panel.getWaveEditor(), ">").doClick();
			}
		});
		for (int i = 0; i < 100 && !AudioPlayer.isPlaying(); i++)
			Thread.sleep(100);
		assertTrue(AudioPlayer.isPlaying());
		// the sample lasts some five seconds
		for (int i = 0; i < 300 && AudioPlayer.isPlaying(); i++)
			Thread.sleep(100);
		assertFalse(AudioPlayer.isPlaying());
		// Polls every 300 ms, up to 100 times, until the file is longer than its header and two
		// reads in a row give the same length.
		for (long last = -1, i = 0; i < 100 && (wav.length() <= 44 || wav.length() != last); i++, Thread.sleep(300))
			last = wav.length(); // written when the line stops
		byte[] bytes = new byte[(int) wav.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(wav));
		in.readFully(bytes);
		in.close();
		int loud = 0;
		// Samples are read as signed little-endian 16-bit values from byte 44 on, after a
		// canonical WAV header; & 0xff stops the low byte from sign-extending.
		for (int i = 44; i + 1 < bytes.length; i += 2)
			loud = Math.max(loud, Math.abs((short) ((bytes[i + 1] << 8) | (bytes[i] & 0xff))));
		assertTrue(loud > 1000);
	}
}
