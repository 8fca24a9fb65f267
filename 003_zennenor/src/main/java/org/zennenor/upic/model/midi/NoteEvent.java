/*
 * Holds one MIDI note from start to end. The constructor converts tick, key and velocity into
 * start time, frequency and level. finish turns the note into a two-point SimpleSound of constant
 * frequency and hands it to the owner's addSound.
 */
package org.zennenor.upic.model.midi;

import org.zennenor.upic.model.SimpleSound;

final class NoteEvent {
  /**
   * noteOff compares this field to find the note to end.
   */
  int key;

  private int program;
  private double startTime;
  private double frequency;
  private double level;
  private final MidiEventConverter owner;

  public NoteEvent(final MidiEventConverter owner, final int midiProgram, final long ticks, final int key, final int velocity) {
    this.owner = owner;

    this.program = midiProgram;
    this.key = key;
    this.startTime = ticks * owner.secondsPerTick;
    this.frequency = MidiEventConverter.noteToFrequency(key);
    // Velocity 64 gives level 1.0; velocity 127 gives about 1.98.
    this.level = velocity / 64.0;
  }

  public final void finish(final long ticks) {
    final double endTime = ticks * this.owner.secondsPerTick;
    if (this.startTime == endTime) { return; } // zero-length notes produce no sound
    if (this.startTime > endTime) {
      this.startTime = 0.0; // a start after the end is moved to 0
    }

    final SimpleSound s = new SimpleSound();
    // Envelope, waveform and tag are looked up by the note's program.
    s.setEnvelope(this.owner.settings.getEnvelope(this.program));
    s.setWaveform(this.owner.settings.getWaveform(this.program));
    s.setLevel(this.level);
    s.addPoint(this.startTime, this.frequency);
    s.addPoint(endTime, this.frequency);
    final String tag = this.owner.settings.getProgramName(program);
    if (tag != null) {
      s.getTags().add(tag.intern());
    }
    this.owner.addSound(s);
  }
}
