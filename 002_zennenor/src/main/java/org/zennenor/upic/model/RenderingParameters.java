package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;

/**
 * A class to abstract rendering of piece
 */
public class RenderingParameters implements Introspectable
{
	double samplingRate;
	boolean max_dynamics;
	int sampleSize; // in bytes (not bits)
	double maxGain;
	int numChannels;
	int smoothingQuality;
	int numThreads;
	int chunkSize;	// Size of chunk to process at any time.

	public PieceRenderer createRenderer()
	{
		return null;
	}
	
}
