package org.zennenor.upic.model.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.ShortMessage;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;

/**
 * Turns MIDI short messages into the sounds of a piece: a note becomes a sound at the key's
 * frequency, with the envelope and waveform the conversion settings give its program.
 * Subclasses set the tick duration (seconds per event time unit), the settings and the output.
 */
public class MidiTranslator {
	protected double tickDuration = 0.001;
	protected ConversionSettings settings;
	protected Piece output;
	/** the notes held, one list per channel */
	protected List[] activeSounds = new List[16];
	protected int curTrack = 0;
	int[] programs = new int[16];

	public MidiTranslator() {
	}

	/** The frequency of a MIDI key: key 69 is A 440 Hz. */
	static double frequency(double key) {
		return 440 * Math.pow(2, (key - 69) / 12.0);
	}

	protected void interpret(ShortMessage msg, long time) {
		int chan = msg.getChannel();
		switch (msg.getCommand()) {
		case ShortMessage.NOTE_ON:
			// velocity 0 ends the note
			if (msg.getData2() > 0) {
				startNote(chan, msg.getData1(), msg.getData2(), time);
				break;
			}
		case ShortMessage.NOTE_OFF:
			endNote(chan, msg.getData1(), msg.getData2(), time);
			break;
		case ShortMessage.PROGRAM_CHANGE:
			programs[chan] = msg.getData1();
			break;
		case ShortMessage.CONTROL_CHANGE:
			controlChange(chan, msg.getData1(), msg.getData2(), time);
			break;
		case ShortMessage.PITCH_BEND:
			pitchChange(chan, (msg.getData1() & 0x7f) | ((msg.getData2() & 0x7f) << 7), time);
			break;
		}
	}

	protected void startNote(int chan, int key, int velocity, long start) {
		if (activeSounds[chan] == null)
			activeSounds[chan] = new ArrayList();
		// channel 10 (9 counted from 0) plays percussion: the program follows the key
		int program = chan == 9 ? key + 164 : programs[chan];
		activeSounds[chan].add(new SoundRep(program, key, velocity, start));
	}

	/** Ends the oldest note held on the key. */
	protected void endNote(int chan, int key, int velocity, long end) {
		if (activeSounds[chan] == null)
			return;
		for (int i = 0; i < activeSounds[chan].size(); i++) {
			SoundRep rep = (SoundRep)activeSounds[chan].get(i);
			if (rep.midiNote == key) {
				activeSounds[chan].remove(i);
				rep.close(end, key, velocity);
				return;
			}
		}
	}

	protected void controlChange(int chan, int param, int value, long t) {
	}

	/** Bends the notes held on the channel, by two semitones at most. */
	protected void pitchChange(int chan, int pitch, long t) {
		if (activeSounds[chan] == null)
			return;
		for (int i = 0; i < activeSounds[chan].size(); i++) {
			SoundRep rep = (SoundRep)activeSounds[chan].get(i);
			rep.sound.addPoint(t * tickDuration, frequency(rep.midiNote + (pitch - 8192) / 4096.0));
		}
	}

	protected void addSound(SimpleSound s) {
		output.addSound(s);
	}

	/** A note being played, made into a sound when it ends. */
	protected class SoundRep {
		int midiNote;
		SimpleSound sound = new SimpleSound();

		SoundRep(int program, int key, int velocity, long start) {
			midiNote = key;
			sound.addPoint(start * tickDuration, frequency(key));
			sound.setEnvelope(settings.getEnvelope(program));
			sound.setWaveform(settings.getWaveform(program));
			if (settings.isVelocityToLevel())
				sound.setLevel(velocity / 127.0);
		}

		public void close(long endTime, int note, int velocity) {
			double t = endTime * tickDuration;
			if (t <= sound.getEnd())
				t = sound.getEnd() + tickDuration;
			sound.addPoint(t, sound.getPoint(sound.getPointCount() - 1).getF());
			addSound(sound);
		}
	}
}
