package org.zennenor.upic.model;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.zennenor.util.ObfuscatedContext;

/**
 * A LinePlayer is responsible for encapsulating the data and status of playback
 * to a PlayLoop.
 * @see PlayLoop
 */
final class LinePlayer {

	/**
	 * The renderer's output. While the renderer is running, writeChunk reads no further than
	 * renderer.outputPosition.
	 */
	private byte[] buffer;
	
    /**
     * Whether the sound must be looped.
     */
	boolean looping;
	
	/**
	 * Stays null if opening the line failed in the constructor.
	 */
	SourceDataLine line;
	
	/**
     * The number of bytes per frame.
     */
	private int frameSize;
	
	/**
	 * The rendering context.
	 */
	final ContextProvider contextProvider;
	final AudioRenderer renderer;
	final AudioEventListener listener;
	
	/**
	 * Size of each chunk written to the line.
	 */
	private float chunkSize;
	
	/**
	 * The start and end time in seconds of audio playback.
	 */
	final double startTime, endTime;
	
	/**
	 * The frame position of the line at which playback of this buffer started.
	 */
	long startFrame = 0;
	
	/**
	 * Milliseconds to wait before playback begins.
	 */
	long delayMillis = 0;
	
	/**
	 * Create a LinePlayer that is ready to write audio data.
	 * @param renderer the renderer which produced the audio output data
	 * @param looping whether the line should loop the data
	 * @param listener the listener informed of playback progress, may be null
	 * @param delayMillis number of milliseconds in which to delay before beginning playback.
	 */
	public LinePlayer(final AudioRenderer renderer, final boolean looping, 
			final AudioEventListener listener, final long delayMillis) {
		this.renderer = renderer;
		this.buffer = renderer.getOutput();
		this.delayMillis = delayMillis;
    	// Used as bytes per frame by frameCount().
    	frameSize = AudioRenderer.defaultQuality();
    	contextProvider = renderer.contextProvider;

    	this.looping = looping;
    	this.listener = listener;
    	this.startTime = renderer.startTime;
    	this.endTime = renderer.endTime;
		
    	// Demo pieces at 32 kHz or more write half-second chunks, e.g. 44100 gives 22050.
    	// Otherwise the chunk is the full sample rate. writeChunk treats the chunk as a byte
    	// count.
    	if (renderer.contextProvider != null && 
    			renderer.contextProvider instanceof Piece &&
    			((Piece) renderer.contextProvider).getProp("demo") == Boolean.TRUE &&
    			renderer.sampleRate >= 32000) {
    		chunkSize = (float) (renderer.sampleRate / 2);
    	} else {
    		chunkSize = (float) renderer.sampleRate;
    	}
    	
    	try { 
    		line = Playback.openLine(renderer);
    	} catch (LineUnavailableException ex) {
    		if (listener != null) listener.stopped();
    		ex.printStackTrace();
    	}
	}

	// Whether the tail of the buffer has been processed.
	private boolean tailPadded = false;
	
	/**
	 * Loud clicks in a loop are particularly annoying. 
	 * When not looping, overwrites the tail of the buffer with a halved
	 * sample value (assuming the bitdepth is 2-byte signed integer).
	 */
	private void smoothTail() {
		// Runs at most once per player, because tailPadded is set even when looping or when the
		// buffer has 16 frames or fewer.
		if (!looping && frameCount() > 16) {
		    final int start = (frameCount() - 14) * frameSize;
		    int beta = buffer[start] << 8 | (buffer[start + 1] & 0xff);
		    for (int frame = frameCount() - 14; frame < frameCount(); frame++) {
		        final int half = beta / 2;
		        buffer[frame * frameSize] = (byte) (half >> 8);
		        buffer[frame * frameSize + 1] = (byte) half;
		    }
		}
		tailPadded = true;
	}
	
	/**
	 * Finds how many frames are in the buffer.
	 */
	private int frameCount() {
		// Integer division drops any partial trailing frame.
		return buffer.length / frameSize;
	}

	/**
	 * bufferOffset is a byte offset into buffer. loopCount counts completed passes and is
	 * subtracted when reporting progress.
	 */
	int bufferOffset = 0; 
	double loopCount = 0;

	/**
	 * Write the next chunk of bytes to the line.
	 * @return whether playback should continue
	 */
	final boolean writeChunk() {
    	try {            	      		
    		if (bufferOffset < buffer.length) {
				// Progress increment
				int sampleCount = (int) chunkSize;
				// A chunk is limited by the bytes left, by line.available(), and by how far the
				// renderer has got.
				if (bufferOffset + sampleCount > buffer.length) {
					// taper the end of the buffer to avoid click
					if (!tailPadded) this.smoothTail();
					sampleCount = buffer.length - bufferOffset;
				}
				int available = line.available();
				if (available < sampleCount) {
					sampleCount = available;
				}
				
				// Never write past outputPosition while rendering continues. If the lead left is
				// 10% of a chunk or less, capacity drops by 10% and playback stops. For example,
				// frameSize 2 and chunkSize 44100 give a threshold of 8820 bytes.
				if (renderer != null && renderer.running && sampleCount > 0) {
					// check precomputation rate
					final int processed = renderer.outputPosition;
					// is the output reached by the speaker
					if (bufferOffset + sampleCount > processed) {
						sampleCount = processed - bufferOffset;
						if (sampleCount <= (frameSize * chunkSize) * .10) {
							AudioRenderer.oscillatorCapacity *= 0.9;
							ObfuscatedContext.getInstance().setStatus(3, Playback.messages.getString("Recalibrated to ") +
									Math.round(AudioRenderer.oscillatorCapacity * 10) / 10 + Playback.messages.getString(" sounds in realtime. Press play again to resume."));
							return false;
						}
					}
				}
				// Rounded down to an even count so writes stay on 2-byte boundaries.
				if (sampleCount % 2 == 1) {
					sampleCount--;
				}
				if (sampleCount > 0) {
					line.write(buffer, bufferOffset, sampleCount);
					bufferOffset += sampleCount;
				}
				if (listener != null) {
					// Inform the listener of our progress.
					// Calculate the absolute position while taking into
					// account the duration that we've been playing
					double position = 
						(line.getFramePosition() - startFrame - loopCount * frameCount())
						/ renderer.sampleRate;
					// The position must be brought back into our interval. 
					while (position < 0.0) {
						// Negative positions are wrapped by whole interval lengths.
						position += (endTime - startTime);
					}
					listener.play_progress(position, startTime, endTime);
				}
            } else {
            	// sound has been played to the end
            	bufferOffset = 0;
            	if (!tailPadded) this.smoothTail();
            	if (looping && listener != null) listener.looping(startTime, endTime);
            	loopCount++;
            }
    		return (bufferOffset < buffer.length || looping);
        } catch (IllegalArgumentException ex) {
        	// A rejected write ends playback for this player.
        	ex.printStackTrace();
        	return false;
        }	
	}
}
