package org.zennenor.upic.model.midi;

import org.zennenor.upic.model.SimpleSound;

/** A wrapper for a note that has started but hasn't ended yet. 
 * It has a method to finish the note at a given time.
 */
final class ActiveNote
{
	int key;
	private int program; 
	private double startTime;
	private double frequency, level; 
	private final MidiEventConverter owner;
	
	public ActiveNote(MidiEventConverter owner, int program, long timeInTicks, int key, int velocity)
	{
		this.owner = owner;
		this.program = program;
		this.key = key;
		startTime = timeInTicks * owner.secondsPerTick;
		frequency = MidiEventConverter.midiNoteFrequency(key);
		// Velocity 64 gives level 1.0, and 127 gives about 1.98.
		level = ((double) velocity) / 64;
	}

	/**
	 * This finishes the sound, adding a sound to the pool
	 * that starts at the time the note was created, and ends at 
	 * the given time.
	 *  
	 * @param soundEndTimeInTicks
	 */
	public final void finish(long soundEndTimeInTicks)
	{
		double soundEndTime = soundEndTimeInTicks * owner.secondsPerTick;
		// Zero-length notes produce no sound.
		if (startTime == soundEndTime) { 
			return; 
		} else if (startTime > soundEndTime) {
			// A note whose start lies after its end is made to start at time 0.
			startTime = 0;
		}
		
		SimpleSound s = new SimpleSound();
		s.setEnvelope(owner.settings.getEnvelope(program));
		s.setWaveform(owner.settings.getWaveform(program));
		s.setLevel(level);
		s.addPoint(startTime, frequency);
		s.addPoint(soundEndTime, frequency);
		
		String soundTag = owner.settings.getProgramName(program);
		// Null when a program entry has no name set. The sound then gets no program tag.
		if (soundTag != null)
			s.getTags().add(soundTag.intern());
		
		owner.addSound(s);
	}

}
