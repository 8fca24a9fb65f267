/*
 * Feeds the renderer's byte buffer to a SourceDataLine in chunks, while AudioRenderer may still be
 * filling it. Each writeNextChunk call writes at most bufferSize bytes: no more than the line can
 * take now and, while rendering is active, nothing past renderer.bytePos. It reports play progress
 * and wraps to the start for looping. Catching up with unrendered bytes lowers the shared
 * calibration and ends playback.
 */
package org.zennenor.upic.model;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.zennenor.util.AppContext;

final class LineWriter 
{
	/**
	 * Makes sure the fade runs only once per writer.
	 */
	private boolean tailFaded;
	final AudioRenderer renderer;
	
	final ContextProvider provider;
	SourceDataLine line;
	
	private byte[] buffer;
	private int frameSize;
	
	private float bufferSize;
	final PlaybackListener listener;
	
	final double startTime, endTime;
	boolean looping;
	
	/**
	 * Both are subtracted from the line's frame position to get the position within the span.
	 */
	long startTimePosition = 0; 
	
	double loopCount = 0;
	
	int writePos = 0;
	long startMills = 0;

	public LineWriter(AudioRenderer renderer, boolean looping, PlaybackListener listener, long startMills)
	{
		tailFaded = false;

		this.renderer = renderer;
		buffer = renderer.getBuffer();
		
		this.startMills = startMills;
	    frameSize = 2;
	    
		provider = renderer.provider;
		
		this.looping = looping;
		this.listener = listener;
		this.startTime = renderer.startTime;
		this.endTime = renderer.endTime;
		

	    if (renderer.provider == null || !(renderer.provider instanceof Piece) 
	    		|| ((Piece) renderer.provider).getProp("demo") != Boolean.TRUE 
	    		|| renderer.sampleRate < 32000d)
	    {
	    	// sampleRate bytes is half a second of 2-byte frames. Demo pieces at 32 kHz or more
	    	// use half that.
	    	bufferSize = (float) renderer.sampleRate;
	    } else {
	    	bufferSize = (float) (renderer.sampleRate / 2f);
	    }
	    
		try
		{
			// On failure line stays null, and the listener is told playback stopped.
			line = AudioPlayer.openLine(renderer);
			
		} catch (LineUnavailableException e)
		{
			if (listener != null)
				listener.stopped();
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites the last seven samples with the sample 14 bytes from the end, halved again at
	 * each step: 1000 becomes 500, 250, 125, 62, 31, 15, 7. Looping playback and buffers of 16
	 * frames or fewer are left unchanged.
	 */
	private void applyFadeOut()
	{
	    if(!looping && frameCount()>16) // steal some bytes if not looping
	    {
	        int L = buffer[buffer.length-14] << 8 | (buffer[buffer.length-13] & 0xff);
	        for(int i=buffer.length-14;i+1<buffer.length; i+=2) {
	            L = L/2;
	            buffer[i] = (byte) (L >> 8);
	            buffer[i+1] = (byte) L;
	        }
	    }
	    tailFaded  = true;	
	}
	
	private int frameCount()
	{ 
		return buffer.length / frameSize;
	}
	
	final boolean writeNextChunk()
	{
		try {
			if (writePos < buffer.length) {
				int count = (int) bufferSize;

				if ((writePos + count) > buffer.length) {
					// last chunk is smaller
					if (!tailFaded)
						applyFadeOut();

					count = buffer.length - writePos;
				}

				// Never asks the line for more than it can take without blocking.
				if (line.available() < count) {
					count = line.available();
				}

				// While render is running, the chunk is cut at the renderer's write position.
				if (renderer != null && renderer.active)
					if (count > 0) {
						int bytePos = renderer.bytePos;
						if ((writePos + count) > bytePos) {
							// No rendered bytes ahead means playback has caught up with rendering.
							// Calibration drops by 10%, and false ends playback.
							if ((count = (bytePos - writePos)) <= 0) {
								AudioRenderer.calibration *= 0.9;
								AppContext.getInstance().notifyStatus(
										3,
										AudioPlayer.bundle
												.getString("Miscalibration. Piece may be improperly rendered. System recalibrated to ")
												+ AudioRenderer.calibration
												+ AudioPlayer.bundle
														.getString(" sounds in //."));
								return false;
							}
						}
					}

				// Keeps writes on whole 2-byte frames.
				if (count % 2 == 1)
					count--;
				if (count > 0) {	
					line.write(buffer, writePos, count);
					writePos += count;
				}

				if (listener != null) {
					// Played frames minus start and completed loops, divided by the sample rate. It
					// is wrapped by the span length while it is negative.
					double position = (line.getFramePosition() - startTimePosition - loopCount
							* (double) frameCount())
							/ renderer.sampleRate;

					while (position < 0)
						position += (endTime - startTime);

					listener.play_progress(position, startTime, endTime);
				}

			} else {

				// at the end of buffer
				writePos = 0;

				// The fade also runs here when the last chunk fitted exactly and never took the
				// short-chunk branch.
				if (!tailFaded) {
					applyFadeOut();
				}

				if (looping) {
					if (listener != null) listener.looping(startTime, endTime);
				}

				loopCount++;
			}

			// Returns false right after the final chunk of a non-looping buffer is written, and
			// true otherwise.
			if (writePos < buffer.length || looping) {
				return true;
			} else
				return false;
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
