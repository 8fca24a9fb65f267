package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.beans.Bean;

/**
 * A sound made up of other sounds.
 */
public abstract class SoundGroup implements Sound {
  double level = 1.0;
  private List tags = new ArrayList();

  /**
   * Clones through bean serialization. If that fails, this same object is returned, so changes to
   * the result also change this group.
   */
  public Object clone() {
    Bean bean;
    if ((bean = Bean.wrap(this)) != null) {
      return bean.copyObject();
    }
    Bean.reportMessage("Could not clone {1} by bean serialization.", this, null);
    return this;
  }

  public boolean equals(Object other) {
    if (super.equals(other)) {
      if (((SoundGroup) other).tags.size() == tags.size()) {
        for (int n = 0; n < tags.size(); n++) {
          if (!getTag(n).equals(((SoundGroup) other).getTag(n))) {
            return false;
          }
        }
      } else {
        return false;
      }
      if (level == ((SoundGroup) other).getLevel()) {
        return true;
      }
    }
    return false;
  }

  public abstract int getSoundCount();

  public abstract Sound getSound(int n);

  public abstract double getStart();

  public abstract double getEnd();

  public abstract void move(Sound original, double delta_t, double delta_f, TimePointListener tpListener);

  public abstract boolean resize(Sound cannedSound, double delta_t, double delta_f, double cpt, double cpf, boolean conformToBorder, int boundary, TimePointListener tpListener);

  public double maxVal() {
    // With no sounds the result is Double.MIN_VALUE, the smallest positive double, not a negative
    // number.
    double max = getSoundCount() == 0 ? Double.MIN_VALUE : -Double.MAX_VALUE;

    for (int n = 0; n < getSoundCount(); n++) {
      double val;
      if ((val = getSound(n).maxVal()) > max)
        max = val;
    }
    return max;
  }

  public double minVal() {
    // With no sounds the result stays Double.MAX_VALUE.
    double min = Double.MAX_VALUE;

    for (int n = 0; n < getSoundCount(); n++) {
      double val;
      if ((val = getSound(n).minVal()) < min) {
        min = val;
      }
    }

    return min;
  }

  public double getDuration() {
    // Derived rather than stored, so subclasses need only track start and end.
    return getEnd() - getStart();
  }

  /**
   * Gets the level of this sound group.
   */
  public double getLevel() {
    return level;
  }

  /**
   * Sets the level of this sound group.
   */
  public void setLevel(double level) {
    this.level = level;
  }

  public List getTags() {
    return tags;
  }

  /**
   * Sets a list of tags associated with this sound.
   * Takes ownership of tags
   */
  public void setTags(List tags) {
    // The caller's list itself is kept and rewritten in place, interning each entry so the
    // identity test in hasTag works.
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
    // A null tag removes the entry at index; any index at or past the end appends.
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
      // Identity comparison; only an interned argument can match.
      if (tags.get(n) == tag) {
        return true;
      }
    }
    return false;
  }
}
