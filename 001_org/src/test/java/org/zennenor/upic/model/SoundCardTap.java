package org.zennenor.upic.model;

import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Counts the frames the player has sent to its output line of a quality so far:
 * the stand-in sound card writes all of them, from every playback, to its WAV file.
 */
public class SoundCardTap {
	public static long framesSent(int quality, File dump) throws Exception {
		SourceDataLine line = SoundPlayer.getLine(new SoundRenderer(new Piece(), null, quality, 0, 0, null));
		dump.delete();
		System.setProperty("stub.audio.out", dump.getPath());
		line.stop();
		System.clearProperty("stub.audio.out");
		return dump.exists() ? AudioSystem.getAudioFileFormat(dump).getFrameLength() : 0;
	}
}
