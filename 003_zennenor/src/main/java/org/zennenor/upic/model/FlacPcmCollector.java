/*
 * Collects decoded FLAC audio for a SampleWaveform. The decoder's stream info sets the waveform's
 * audio format and sample rate, and each PCM block it delivers is appended to an in-memory byte
 * buffer.
 */
package org.zennenor.upic.model;

import java.io.ByteArrayOutputStream;

import org.jflac.PCMProcessor;
import org.jflac.metadata.StreamInfo;
import org.jflac.util.ByteData;

/**
 * Adapter wrapping a ByteArrayOutputStream as a JFLAC PCMProcessor.
 */
final class FlacPcmCollector implements PCMProcessor
{
        private final SampleWaveform waveform;
    public ByteArrayOutputStream pcmBuffer;

    FlacPcmCollector( SampleWaveform waveform )
    {
        this.waveform = waveform;
        pcmBuffer = new ByteArrayOutputStream();
    }
    
    public final void processStreamInfo(StreamInfo info)
    {
        waveform.audioFormat = info.getAudioFormat();
        waveform.sampleRate = waveform.audioFormat.getSampleRate();
    }

    public final void processPCM(ByteData pcm)
    {
        // Only the first getLen() bytes of the block are written, so each block adds exactly its
        // valid length.
        pcmBuffer.write(pcm.getData(), 0, pcm.getLen());
    }
}
