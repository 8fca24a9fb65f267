/*
 * Contract for oscillator waveforms: normalization, a computation cost factor, peak and RMS
 * levels, color and alpha paint, a per-voice Oscillator from iterator, and locking.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

import org.zennenor.util.project.DocumentElement;

/**
 * An interface for Oscillator waveforms to derive from.
 */
public interface Waveform extends DocumentElement {
  public void normalize();
  public double computationFactor();
  public double getPeakA();
  public double getRMS();
  public void setColor(Color color);
  public Color getColor();
  public Paint getPaint(float alpha);
  public Oscillator iterator(SoundVoice context);
  public void lock(boolean locked);
}
