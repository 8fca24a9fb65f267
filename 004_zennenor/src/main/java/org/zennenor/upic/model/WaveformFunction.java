/*
 * Describes a waveform as a time function. normalize divides its point times by its duration,
 * getRMS computes the RMS once and caches it, and getPaint returns translucent forms of its
 * colour, cached in ten buckets. modified clears the RMS cache and setColor clears the paint
 * cache.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

public class WaveformFunction extends TimeFunction implements Waveform {
  private Color color = Color.WHITE;
  private double cachedRms = 0.f;
  private Color[] paintCache = new Color[10];

  public WaveformFunction() {
    this("");
  }

  public WaveformFunction(String name) {
    this.name = name;
  }

  public void normalize(AudioRenderer owner) {
    int n;
    double duration;
    duration = (getEnd() - getStart());
    // A zero duration would divide by zero, and a duration of 1 leaves the times unchanged.
    if (duration == 0 || duration == 1) {
      return;
    }
    for (n = 0; n < points.size(); n++) {
      getPoint(n).time = getPoint(n).time / duration;
    }
  }


  public void modified() {
    cachedRms = 0;
  }


  public double computationFactor() {
    // One plus a quarter per point; e.g. 8 points give 3.0.
    return 1.0 + ((double) getPointCount()) / 4;
  }

  public WaveformIterator iterator(SoundVoice forVoice) {
    return new WaveformSource(this);
  }

  public double getPeakA() {
    return 1;
  }

  /**
   * Returns the RMS amplitude of this waveform (0 .. 1).
   *
   * @return the RMS amplitude of this waveform (0 .. 1)
   */

  public double getRMS() {
    // Zero also means not computed, so a waveform whose RMS really is zero is computed again on
    // each call.
    if (cachedRms == 0.f) {
      cachedRms = WaveformIterator.computeRms(this);
    }
    return cachedRms;
  }

  public Color getColor() {
    return color;
  }

  /**
   * Sets the waveform display color.
   *
   * @param color the color
   */
  public void setColor(Color color) {
    this.color = color;
    paintCache = new Color[10];
  }

  public Paint getPaint(float t) {
    Color color;
    // Maps t from the range 0.3 to 0.9 onto ten buckets, clamped at both ends; e.g. t = 0.6 gives
    // index 5.
    int paintCacheIdx = (int) ((paintCache.length * (t - .3f)) / (.9f - .3f));
    if (paintCacheIdx < 0) {
      paintCacheIdx = 0;
    }
    if (paintCacheIdx >= paintCache.length) {
      paintCacheIdx = paintCache.length - 1;
    }
    if (paintCache[paintCacheIdx] == null) {
      color = getColor();
      // Alpha comes from the first t that fills this bucket, and later t values in the same bucket
      // reuse that colour.
      paintCache[paintCacheIdx] = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (255 * t));
    }
    return paintCache[paintCacheIdx];
  }

}
