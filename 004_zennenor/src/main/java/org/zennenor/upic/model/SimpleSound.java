package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * A SimpleSound has a waveform and a volume envelope.
 */

public class SimpleSound extends TimeFunction implements Sound {
  private double level = 1.0;
  private String envelope = "base:default";
  private String waveform = "base:Sine";
  /**
   * Every entry is interned by setTags and setTag, because hasTag compares tags by identity.
   */
  private List tags = new ArrayList();

  /**
   * Creates an oscillator for this sound unless the provider has modulating sounds for it.
   *
   * @param voices result list of voices
   * @return >0 if this object could be converted
   */
  public int makeOscillators(List voices, ContextProvider provider) {
    ArrayList implementors;
    // Only a sound with no modulating sounds in the provider becomes a voice; then exactly one
    // voice is appended and 1 is returned.
    if ((implementors = provider.getModulating(this)) == null) {
      voices.add(new SoundVoice(this, provider));
      return 1;
    }
    return 0;
  }

  /**
   * A leading ':' marks a name that is already absolute, and only the ':' is stripped. Any other
   * name gets templateFullName prepended, again on every call.
   */
  public void reparent(String templateFullName, ContextProvider provider) {
    if (!envelope.startsWith(":")) {
      envelope = templateFullName + envelope;
    } else {
      envelope = envelope.substring(1, envelope.length());
    }
    if (!waveform.startsWith(":")) {
      waveform = templateFullName + waveform;
    } else {
      waveform = waveform.substring(1, waveform.length());
    }
  }

  /**
   * Moves this Sound relative to its original state.
   *
   * @param original   original state of this sound
   * @param delta_t    time offset
   * @param delta_f    offset on the linear frequency scale
   * @param tpListener notified of each moved point, may be null
   */
  public void move(Sound original, double delta_t, double delta_f, TimePointListener tpListener) {
    int n;
    // Points are set from original rather than from their current values, so repeated calls while
    // dragging do not accumulate. Original must be a SimpleSound with at least as many points.
    SimpleSound or = ((SimpleSound) original);
    TimePoint tp, or_tp;

    // reposition points
    for (n = 0; n < getPointCount(); n++) {
      or_tp = or.getPoint(n);
      tp = getPoint(n);

      tp.setT(or_tp.getT() + delta_t);
      // The shift is added on the linear scale, so an equal delta_f gives an equal pitch ratio at
      // any height.
      if (delta_f != 0) {
        tp.setF(TimePoint.linearToF(or_tp.getLinearF() + delta_f));
      }
      if (tpListener != null) {
        tpListener.onTimePoint(tp);
      }
    }
  }

  /**
   * Scales this sound.
   *
   * @param original   original state of this sound
   * @param delta_t    change in time
   * @param delta_f    change in linear frequency
   * @param cpt        position of the control point
   * @param cpf        extent used to compute the scaling factor
   * @param edge       edge of control area determines scaling direction.
   * @param tpListener notified of each scaled point, may be null
   * @return true if the sound got reversed in time
   */
  public boolean resize(Sound original,
                        double delta_t, double delta_f, double cpt, double cpf,
                        boolean conformToBorder, int edge, TimePointListener tpListener) {
    boolean conflict = false;
    int n;
    SimpleSound or = ((SimpleSound) original);
    TimePoint tp, or_tp;

    for (n = 0; n < getPointCount(); n++) {
      or_tp = or.getPoint(n);
      tp = getPoint(n);

      // Only one axis is scaled per call; time wins when both deltas are nonzero. Each coordinate
      // is scaled about cpt by (cpf ± delta)/cpf, e.g. cpt 0, cpf 10 and delta_t 5 on edge 2 move
      // t=4 to 6.
      if (delta_t != 0) {
        if (edge == 0) {
          tp.setT(cpt + (or_tp.getT() - cpt) * (cpf - delta_t) / cpf);
        } else {
          tp.setT(cpt + (or_tp.getT() - cpt) * (cpf + delta_t) / cpf);
        }
      } else if (delta_f != 0) {
        if (edge == 1) {
          tp.setF(TimePoint.linearToF(cpt + (or_tp.getLinearF() - cpt) * (cpf + delta_f) / cpf));
        } else {
          tp.setF(TimePoint.linearToF(cpt + (or_tp.getLinearF() - cpt) * (cpf - delta_f) / cpf));
        }
      }
      if (tpListener != null) {
        tpListener.onTimePoint(tp);
      }
    }
    // A negative factor mirrors the points, so the first ends up later than the last. Swapping
    // times pairwise restores ascending order, and the flip is reported to the caller.
    if (getEnd() < getStart()) {
      conflict = true;
      for (n = 0; n < getPointCount() / 2; n++) {
        TimePoint tp1 = getPoint(n);
        TimePoint tp2 = getPoint(getPointCount() - 1 - n);
        double t = tp1.getT();
        tp1.setT(tp2.getT());
        tp2.setT(t);
        // conformToBorder inverts which case reverses the frequency order: with it, frequencies
        // stay in place on a flip and are reversed otherwise.
        if (!conformToBorder) {
          double f = tp1.getF();
          tp1.setF(tp2.getF());
          tp2.setF(f);
        }
      }
    } else if (conformToBorder) {
      for (n = 0; n < getPointCount() / 2; n++) {
        TimePoint tp1 = getPoint(n);
        TimePoint tp2 = getPoint(getPointCount() - 1 - n);
        double f = tp1.getF();
        tp1.setF(tp2.getF());
        tp2.setF(f);
      }
    }
    return conflict;
  }

  /**
   * Checks if this Sound is identical to another Sound.
   */
  public boolean equals(Object other) {
    // Tags must match in count and order; level is compared exactly.
    if (super.equals(other)) {
      if (((SimpleSound) other).tags.size() == tags.size()) {
        for (int n = 0; n < tags.size(); n++) {
          if (!getTag(n).equals(((SimpleSound) other).getTag(n))) {
            return false;
          }
        }
      } else {
        return false;
      }
      if (this.level == ((SimpleSound) other).level
              && this.envelope.equals(((SimpleSound) other).envelope)
              && this.waveform.equals(((SimpleSound) other).waveform)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the level of this sound.
   */
  public void setLevel(double level) {
    this.level = level;
  }

  /**
   * Gets the level of this sound.
   */
  public double getLevel() {
    return level;
  }

  /**
   * Returns the live list; entries added through it are not interned.
   */
  public List getTags() {
    return tags;
  }

  /**
   * Sets a list of tags associated with this sound.
   * Takes ownership of tags
   */
  public void setTags(List tags) {
    // The caller's list itself is kept and rewritten in place, and every element must be a String.
    this.tags = tags;
    for (int n = 0; n < tags.size(); n++) {
      tags.set(n, ((String) tags.get(n)).intern());
    }
  }

  /**
   * Appends or modifies a tag associated with this sound.
   * If tag is null, the tag list shrinks by one element.
   */
  public void setTag(int index, String tag) {
    // A null tag removes the entry at index. Any index at or past the end appends, so index 7 on a
    // two-tag list lands at position 2.
    if (tag == null) {
      tags.remove(index);
    } else if (index < tags.size()) {
      tags.set(index, tag.intern());
    } else {
      tags.add(tag.intern());
    }
  }

  /**
   * Returns the tag associated with index.
   */
  public String getTag(int index) {
    return (String) tags.get(index);
  }

  /**
   * Returns the number of tags associated with this sound.
   */
  public int getTagCount() {
    return tags.size();
  }

  public boolean hasTag(String tag) {
    for (int n = 0; n < tags.size(); n++) {
      // Compared by value, so the argument need not be interned.
      if (tag != null && tag.equals(tags.get(n))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the name of the envelope of this sound.
   */
  public String getEnvelope() {
    return envelope;
  }

  /**
   * Sets the name of the envelope of this sound.
   */
  public void setEnvelope(String envelope) {
    this.envelope = envelope;
  }

  public void setEnvelope(TreePath treePath) {
    this.envelope = Piece.pathToFullName(treePath);
  }

  /**
   * Returns the name of the waveform of this sound.
   */
  public String getWaveform() {
    return waveform;
  }

  /**
   * Sets the name of the waveform of this sound.
   */
  public void setWaveform(String waveform) {
    this.waveform = waveform;
  }

  public void setWaveform(TreePath treePath) {
    this.waveform = Piece.pathToFullName(treePath);
  }
}
