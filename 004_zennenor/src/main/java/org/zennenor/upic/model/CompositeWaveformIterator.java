/*
 * Plays a composite waveform by mixing the voices of its own sounds through a private VoiceMixer.
 * The constructor gathers voices from every sound and sorts them by start; when given a parent
 * voice it takes that voice's span and fits each voice to it with combine. reset must precede
 * computeSample, since it creates the mixer, prepares the voices with the waveform's scale and
 * seeks to the start.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CompositeWaveformIterator extends WaveformIterator {

	private double startTime;

	private double endTime;

	private SoundVoice[] oscillators;

	VoiceMixer sequencer;

	private final CompositeWaveform waveform;

	/**
	 * A null com spans the waveform's whole duration; otherwise com's start and end are used.
	 */
	CompositeWaveformIterator(CompositeWaveform waveform, SoundVoice com) {
		this.waveform = waveform;

		if (com == null) {
			startTime = 0d;
			this.endTime = waveform.getDuration();
		} else {
			this.startTime = com.startTime();
			this.endTime = com.endTime();
		}

		List list = new ArrayList();
		for (int i = 0; i < waveform.getSoundCount(); i++)
			waveform.getSound(i).makeOscillators(list, waveform);

		oscillators = (SoundVoice[]) list.toArray(new SoundVoice[list.size()]);

		Arrays.sort(oscillators, new OscillatorOrderComparator(this, waveform));

		if (com != null) {
			// The ratio is com's duration over the waveform's: 2 s over 0.5 s gives 4.
			for (int i = 0; i < oscillators.length; i++)
				oscillators[i].combine(com, com.duration / waveform.getDuration(),
						waveform.getDefaultPitch());

			// A negative cachedFactor marks measures not yet computed.
			if (waveform.cachedFactor < 0f) {
				waveform.computeMeasures();
				System.err.println(waveform.getName() + " computed: "
						+ waveform.cachedFactor);
			}

		}
	}

	// The offset is ignored for composite waveforms.
	public final void setOffset(double offset) {
	}

	public final void reset() {
		if (sequencer == null) {
			// Built once with a 1 ms step; later resets reuse it and only seek.
			sequencer = new VoiceMixer(oscillators, 0.001, startTime, endTime);
		}

		for (int i = 0; i < oscillators.length; i++)
			oscillators[i].prepare(waveform.scale);

		sequencer.seek(startTime);
	}

	public final double computeSample(double weight, double time, double offset) {
		VoiceMixer voiceMixer = this.sequencer;

		// Time is set directly instead of advanced, so the mixer prunes finished voices and
		// activates started ones before scanning from the first active voice.
		voiceMixer.time = time;

		voiceMixer.pruneFinished();
		voiceMixer.activateVoices();
		voiceMixer.activeCursor = 0;

		double totalAmplitude = 0.0;

		SoundVoice voice = null;
		while ((voice = voiceMixer.nextActiveVoice()) != null) {
			voice.advanceTo(time);
			totalAmplitude += voice.generate(time, offset);
		}

		return totalAmplitude;
	}
}
