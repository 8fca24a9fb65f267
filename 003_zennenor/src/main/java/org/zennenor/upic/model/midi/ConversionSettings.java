package org.zennenor.upic.model.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.Patch;

import org.zennenor.util.Introspectable;

/**
 * Which envelope and waveform the notes of each MIDI program become. Programs from 128 on are
 * percussion keys (129 + key); programs without settings get the defaults.
 */
public class ConversionSettings implements Introspectable {
  /**
   * The envelope, waveform and tag name of one program.
   */
  public static class ProgramSettings implements Introspectable {
    private String name;
    private String envelope = ":base:default";
    private String waveform = ":base:Sine";

    public ProgramSettings() {}

    public ProgramSettings(final String envelope, final String waveform) {
      this.envelope = envelope;
      this.waveform = waveform;
    }

    public String getEnvelope() { return this.envelope; }
    public void setEnvelope(final String envelope) { this.envelope = envelope; }
    public String getWaveform() { return this.waveform; }
    public void setWaveform(final String waveform) { this.waveform = waveform; }
    public String getName() { return this.name; }
    public void setName(final String name) { this.name = name; }
  }

  /** Index i holds the settings of program i. */
  private List programSettings = new ArrayList();

  public ConversionSettings() {}

  /**
   * The patches are not used: every program starts with the defaults.
   */
  public ConversionSettings(final Patch[] patches) {}

  public List getProgramSettings() { return this.programSettings; }
  public void setProgramSettings(final List programSettings) { this.programSettings = programSettings; }

  public ProgramSettings getProgramSetting(final int index) {
    return (ProgramSettings)this.programSettings.get(index);
  }

  /**
   * An index at or past the end appends.
   */
  public void setProgramSetting(final int index, final ProgramSettings setting) {
    if (index < this.programSettings.size()) {
      this.programSettings.set(index, setting);
    } else {
      this.programSettings.add(setting);
    }
  }

  /** Percussion programs are shifted down by 36, so that they come after the 128 programs. */
  private static int index(final int program) {
    return (program >= 128) ? program - 36 : program;
  }

  public String getEnvelope(final int program) {
    final int i = index(program);
    if (i < this.programSettings.size()) { return this.getProgramSetting(i).getEnvelope(); }
    return (i >= 128) ? ":base:percussive" : ":base:default";
  }

  public String getWaveform(final int program) {
    final int i = index(program);
    if (i < this.programSettings.size()) { return this.getProgramSetting(i).getWaveform(); }
    return (i >= 128) ? ":base:WhiteNoise" : ":base:Sine";
  }

  public String getProgramName(final int program) {
    final int i = index(program);
    if (i < this.programSettings.size()) { return this.getProgramSetting(i).getName(); }
    return (i >= 128) ? "percussion" : ("program_" + program).intern();
  }
}
