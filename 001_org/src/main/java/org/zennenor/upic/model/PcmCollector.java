package org.zennenor.upic.model;

import java.io.ByteArrayOutputStream;

import org.jflac.PCMProcessor;
import org.jflac.metadata.StreamInfo;
import org.jflac.util.ByteData;

/**
 * Collects PCM data decoded from FLAC and records the stream's format and
 * sample rate on the waveform.
 */
final class PcmCollector implements PCMProcessor {
	public ByteArrayOutputStream output;
	private final SampleWaveform waveform;
	PcmCollector(SampleWaveform waveform) {
		this.waveform = waveform;
		this.output = new ByteArrayOutputStream();
	}
	public final void processStreamInfo(StreamInfo info) {
		// Records the decoded stream's format and rate on the waveform.
		waveform.format = info.getAudioFormat();
		waveform.sampleRate = this.waveform.format.getSampleRate();
	}
	public final void processPCM(ByteData data) {
		// Appends only the first getLen bytes, since the data array can be longer.
		output.write(data.getData(), 0, data.getLen());
	}
}
