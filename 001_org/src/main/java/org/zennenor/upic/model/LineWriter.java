package org.zennenor.upic.model;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.zennenor.util.HighCContext;

/**
 * An asynchronous player for a synchronously rendered piece of a waveform
 */
final class LineWriter {
	
	/** the piece of sound being played */
	final SoundRenderer source;
	
	/** the provider of the rendered sound */
	final ContextProvider context; 
	
	/** The javax.sound output line */ 
	SourceDataLine line;
	
	/** the rendered sound bytes */
	private byte[] buffer;
	
	/** the frame size in the bytes of the format of this sound */
	private int frameSize;
	
	/** the number of bytes written per call to writeNextChunk() */
	private float chunkSize;
	
	/** where to send callbacks on playback position. Set to null to disable */
	final SoundPlaybackListener listener;
	
	/** where to begin and stop looping */
	final double loopStart, loopEnd;
	
	/** whether this playback is looping or not. Does not take into account loopStart and loopEnd  */ 
	boolean looping;	
	
	public LineWriter(SoundRenderer source, boolean loop, SoundPlaybackListener listener, long startOffset) {
		this.source = source;
		this.buffer = source.getBuffer();
		this.startOffset = startOffset;
		// Frames are fixed at 2 bytes; later writes are trimmed to even lengths to match.
		frameSize = 2;
		this.context = source.provider;
		looping = loop;
		this.listener = listener;
		
		this.loopStart = source.startTime;
		this.loopEnd = this.source.endTime;
		
		// demo pieces at high sample rates use half-second chunks
		if (source.provider instanceof org.zennenor.upic.model.Piece && 
			((Piece)source.provider).getProp("demo") == Boolean.TRUE &&
			source.sampleRate >= 32000)
		chunkSize = (float) (source.sampleRate/2);
		else chunkSize = (float) source.sampleRate;
		
		try {
			line = SoundPlayer.getLine(source);
		}catch (LineUnavailableException e) {
			// On failure line stays null; the listener is told playback stopped.
			if (listener != null) listener.stopped();
			e.printStackTrace();
		}
	}
	
	/** Once, when not looping, overwrites the end of the buffer with half
	 * of a value taken from near its end. */
	private boolean tailPadded = false;
	private void padLastChunk() {
		// Pads only non-looping buffers longer than 16 frames.
		if (!looping && this.frameCount() > 16) {
			int v = (buffer[buffer.length-7*frameSize] << 8) | (buffer[buffer.length-7*frameSize+1] & 0xff);
			for (int i = buffer.length - 7*frameSize; i < buffer.length; i += frameSize) {
				buffer[i] = (byte) (v/2 >> 8);
				buffer[i + 1] = (byte) (v/2);
			}
		}
		// Set even when nothing was padded, so this runs at most once.
		tailPadded = true;
	}
	
	private int frameCount() { return buffer.length / frameSize; }
	/** where we currently are in the buffer */
	int bufferPos = 0;
	
	long startFrame = 0, startOffset = 0;
	
	double loopCount = 0;
	
	/**
	 * Writes another chunk of the sound buffer to the sound stream
	 * @return <code>true</code> if there are more sound samples to write,
	 * <code>false</code> otherwise.
	 */
	final boolean writeNextChunk() {
		try {
			if (bufferPos < buffer.length) {
				// chunkSize counts bytes; e.g. 44100 bytes is 22050 two-byte frames.
				int chunkSize = (int) this.chunkSize;
				// For the final partial chunk, pad the tail once, then write only what remains.
				if (bufferPos + chunkSize > buffer.length) {
					if (!tailPadded) this.padLastChunk();
					chunkSize = buffer.length - bufferPos;
				}
				int available = line.available();
				// Writing no more than available keeps SourceDataLine.write from blocking.
				if (available < chunkSize) chunkSize = available;
				
				// while rendering in realtime, never write past what has been rendered;
				// give up and lower the calibration if too little is ready
				if (source != null && source.running && chunkSize > 0) {
					int rendered = source.bytePosition;
					// bytePosition marks how far the renderer has filled the buffer.
					if (bufferPos + chunkSize > rendered) {
						chunkSize = rendered - bufferPos;
						// The threshold is frameSize*chunkSize/10 bytes, e.g. 8820 for a
						// 44100-byte chunk; each give-up cuts calibration by 10%.
						if (chunkSize <= frameSize * this.chunkSize * 0.1) {
							SoundRenderer.calibration *= 0.9;
							HighCContext.getInstance().showStatus(3,
									SoundPlayer.resources.getString("Recalibrated to ")+Math.round(SoundRenderer.calibration*10.0)/10.0+
									SoundPlayer.resources.getString(" sounds in realtime. Press play again to resume."));
							return false;
						}
					}
				}
				// Keeps every write a whole number of 2-byte frames.
				if (chunkSize % 2 == 1) --chunkSize;
				
				if (chunkSize > 0) { line.write(buffer, bufferPos, chunkSize); bufferPos += chunkSize; }
				if (this.listener != null) {
					// Frames played in the current pass, after removing earlier passes, divided by
					// the sample rate.
					double timepos = (line.getFramePosition() - startFrame - loopCount * frameCount()) / source.sampleRate;
					// A negative position wraps by the loop length.
					while (timepos < 0) {
						timepos += this.loopEnd - loopStart; 
					}
					listener.play_progress(timepos, loopStart, loopEnd);
				}
			} else {
				// Buffer exhausted: rewind for the next pass and count it as a completed loop.
				this.bufferPos = 0;

				if (!this.tailPadded) this.padLastChunk();
				if (looping) {
					if (this.listener != null) listener.looping(loopStart, loopEnd);
				}
				
				++loopCount;
			}
			
			// Non-looping playback ends after one pass; looping always continues.
			return bufferPos < buffer.length || looping;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
