/*
 * Contract for a waveform shape: normalising, cost and amplitude figures, display colour and
 * paint, and per-voice iteration.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

public interface Waveform extends PieceElement {
  void normalize();

  double computationFactor();

  double getPeakA();

  double getRMS();

  void setColor(Color color);

  Color getColor();

  Paint getPaint(float t);

  WaveformIterator iterator(SoundVoice forVoice);
}
